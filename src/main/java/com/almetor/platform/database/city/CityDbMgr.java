/*
 * Serves read-only lookups on a city table that ships as an asset database. getInstance must run
 * before any query. It creates the shared instance and, on the first call, copies city.db from the
 * assets into the app's database directory when no file is there yet, then opens it into a static
 * connection that every query uses. Rows form a tree through parent_id, and most queries keep to
 * grade 2 and order by sequence. Each query maps id, name, code and treecode, plus sequence in
 * some, into CityBean objects and closes its cursor before returning.
 */
package com.almetor.platform.database.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almetor.platform.entity.CityBean;
import com.almetor.platform.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDbMgr {

    /**
     * One name serves both as the asset to copy and as the database file name.
     */
    private static String DBFilename = "city.db";
    /**
     * Opened once and shared by all callers; the query methods use it directly, so they throw if
     * getInstance has not run.
     */
    private static SQLiteDatabase db;
    public static CityDbMgr mInstance = null;

    /**
     * Synchronized on the class so two first callers cannot both open the database; the context is
     * used only while db is still null.
     */
    public static synchronized CityDbMgr getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CityDbMgr();
        if (db == null)
            db = initDB(context);
        return mInstance;
    }

    private static SQLiteDatabase initDB(Context context) {
        File sysDBPath = context.getDatabasePath(DBFilename);
        sysDBPath.deleteOnExit();

        // An existing file is left as it is; only a missing one is copied from the assets.
        if (!sysDBPath.exists()) {

            try {
                InputStream in = context.getAssets().open(DBFilename);
                FileUtils.copyFile(in, sysDBPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return context.openOrCreateDatabase(DBFilename, Context.MODE_PRIVATE, null);
    }

    /**
     * Top-level entries are the rows with parent_id 0, in sequence order; an empty table gives an
     * empty list.
     */
    public synchronized ArrayList<CityBean> getOneLevelArrListcity() {
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        String sql = "select id,name,code,treecode from city where parent_id = 0 order by sequence asc";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    public synchronized ArrayList<CityBean> getTwoLevelArrListTradecity(int id) {
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        String sql = "select id,name,code,treecode from city where parent_id = ? order by sequence asc";
        // The id is bound as text. The children of that id come back in sequence order, or as an
        // empty list when it has none.
        Cursor cursor = db.rawQuery(sql, new String[]{id + ""});
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    /**
     * 查询所有二级城市 依据sequence 排序
     *
     * @return
     */
    public synchronized ArrayList<CityBean> get2gradeList() {
        // Unlike the parent-based queries, this one selects by grade 2 and also copies sequence,
        // read as a string.
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        String sql = "select id,name,code,treecode ,sequence from city where grade = 2 order by sequence asc";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            tb.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    /**
     * 获取热门二级城市列表
     *
     * @return
     */
    public synchronized ArrayList<CityBean> get2gradeListHot() {
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        String sql = "select id,name,code,treecode ,sequence from city where grade = 2 and flourishing = 1 order by sequence asc";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            // Every hot entry gets the fixed label 热门 in place of its stored sequence, so all of
            // them share one sequence value.
            tb.setSequence("热门");
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    /**
     * Matches names that contain the text. Each row replaces tb, so with several matches the last
     * one in sequence order is returned; for example, three matches return the third. A null name
     * or no match returns null.
     */
    public synchronized CityBean getCity2(String name) {
        CityBean tb = null;
        if (name != null) {
            String sql = "select id,name,code,treecode from city where grade = 2 and name like ? order by sequence asc";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                tb = new CityBean();
                tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tb.setName(cursor.getString(cursor.getColumnIndex("name")));
                tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
                tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            }
            cursor.close();
        }
        return tb;
    }


    public synchronized ArrayList<CityBean> getCity(String name) {
        // A null name still returns null, while a name with no match gives an empty list.
        ArrayList<CityBean> array = null;
        if (name != null) {
            String sql = "select id,name,code,treecode from city where grade = 2 and name like ? order by sequence asc";
            array = new ArrayList<CityBean>();
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%"});
            while (cursor.moveToNext()) {
                CityBean tb = new CityBean();
                tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tb.setName(cursor.getString(cursor.getColumnIndex("name")));
                tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
                tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
                array.add(tb);
            }
            cursor.close();
        }
        return array;
    }

    /**
     * 通过id获取城市
     *
     * @param id
     * @return
     */
    public synchronized CityBean getCityBean(int id) {
        // Null when no row has the id; if several did, the last one read would win.
        CityBean tb = null;
        String sql = "select id,name,code,treecode from city where id = ? order by sequence asc";
        Cursor cursor = db.rawQuery(sql, new String[]{id + ""});
        while (cursor.moveToNext()) {
            tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
        }
        cursor.close();
        return tb;
    }

    /**
     * 汉字查询城市集合
     *
     * @param name
     * @return
     */
    public synchronized ArrayList<CityBean> getListChinese(String name) {
        // Uses the same name match as getCity, but always returns a list and also includes
        // sequence.
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        String sql = "select id,name,code,treecode ,sequence from city where grade = 2 and name like ? order by sequence asc";
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%"});
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            tb.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    /**
     * 拼音或者首字母查询城市集合
     *
     * @param name
     * @return
     */
    public synchronized ArrayList<CityBean> getListEnglish(String name) {
        ArrayList<CityBean> arrCity = new ArrayList<CityBean>();
        // grade = 2 applies to both the pinyin and the shortpy test. pinyin may match anywhere,
        // while shortpy matches only as a prefix.
        String sql = "select id,name,code,treecode ,sequence from city where (pinyin like ? or shortpy like ?) " + "and grade = 2 order by sequence asc";
        // Example: bj binds %bj% against pinyin and bj% against shortpy.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%", name + "%"});
        while (cursor.moveToNext()) {
            CityBean tb = new CityBean();
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setCode(cursor.getString(cursor.getColumnIndex("code")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            tb.setSequence(cursor.getString(cursor.getColumnIndex("sequence")));
            arrCity.add(tb);
        }
        cursor.close();
        return arrCity;
    }

    /**
     * Returns only the name column of the row with that id, or null when there is none.
     */
    public synchronized String getAddressByAreaid(String area_id) {
        String address = null;
        String sql = "select name from city where id= ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{area_id + ""});
        while (cursor.moveToNext()) {
            address = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return address;
    }
}
