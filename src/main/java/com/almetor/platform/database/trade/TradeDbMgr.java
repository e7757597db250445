/*
 * Manages a local SQLite trade table kept in a file copied from assets on first use. getInstance
 * sets up the singleton, the shared static db and the static con context. Every other method first
 * reopens db through initDB with con when it is closed, which matters because add, update and
 * empty close it when they finish. Reads return trades filtered by parent, product type and update
 * way, plus the newest updatetime used to request changes.
 */
package com.almetor.platform.database.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TradeDbMgr {

	public static TradeDbMgr mInstance;
	private static SQLiteDatabase db = null;
	private static Context con;
	private final int trade_versions = 1;

	/**
	 * Both the asset name and the local file name come from this value, so it must match a file in
	 * assets.
	 */
	private static String DBFilename = "tradev"+"1.0.20150827"+".db";

	public TradeDbMgr() {

	}

	public synchronized static TradeDbMgr getInstance(Context context) {

		// con is overwritten on every call, so a later reopen uses the most recent caller's
		// context.
		con = context;
		if (mInstance == null) {
			mInstance = new TradeDbMgr();
		}
		if (db == null) {
			db = TradeDbMgr.initDB(context);
		}
		return mInstance;
	}

	private static SQLiteDatabase initDB(Context context) {
		File sysDBPath = context.getDatabasePath(DBFilename);
		String dbPath = sysDBPath.toString();
		Log.e("test","************************"+dbPath+"*******************************");
		sysDBPath.deleteOnExit();

		if (!sysDBPath.exists()) {
			try {// 数据库不存在时从assets复制

				InputStream in = context.getAssets().open(DBFilename);

				FileUtils.copyFile(in, sysDBPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Mode 0 is Context.MODE_PRIVATE. If the asset copy above failed, this opens an empty
		// database that has no trade table.
		return context.openOrCreateDatabase(DBFilename, 0, null);
	}

	public synchronized void add(ArrayList<TradeBean> beans) {

		boolean isdbopen = db.isOpen();
		if (!isdbopen) {

			db = TradeDbMgr.initDB(con);
		}
		// All inserts share one transaction, so the batch commits at once. insert reports a failed
		// row by returning -1 rather than throwing, so such rows are skipped without rolling back
		// the rest.
		db.beginTransaction();
		for (TradeBean cityBean : beans) {
			ContentValues values = new ContentValues();
			values.put("id", cityBean.getId());
			values.put("name", cityBean.getName());
			values.put("parent_id", cityBean.getParent_id());
			values.put("state", cityBean.getState());
			values.put("createtime", cityBean.getCreatetime());
			values.put("updatetime", cityBean.getUpdatetime());
			values.put("updateway", cityBean.getUpdateway());
			values.put("sort", cityBean.getSort());
			values.put("producttype", cityBean.getProducttype());
			values.put("treecode", cityBean.getTreecode());
			values.put("img", cityBean.getImg());
			db.insert("trade", "_id", values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// Because the database is closed here, the next call on this manager reopens the file
		// through initDB.
		db.close();
	}

	public synchronized void update(ArrayList<TradeBean> beans) {

		boolean isdbopen = db.isOpen();
		if (!isdbopen) {

			db = TradeDbMgr.initDB(con);
		}

		db.beginTransaction();
		for (TradeBean cityBean : beans) {
			ContentValues values = new ContentValues();
			values.put("id", cityBean.getId());
			values.put("name", cityBean.getName());
			values.put("parent_id", cityBean.getParent_id());
			values.put("state", cityBean.getState());
			values.put("createtime", cityBean.getCreatetime());
			values.put("updatetime", cityBean.getUpdatetime());
			values.put("updateway", cityBean.getUpdateway());
			values.put("sort", cityBean.getSort());
			values.put("producttype", cityBean.getProducttype());
			values.put("treecode", cityBean.getTreecode());
			values.put("img", cityBean.getImg());
			// Rows are matched by the bean's id, so a bean with no stored row changes nothing;
			// this is why callers check IsExist first.
			db.update("trade", values, "id=?",
					new String[] { cityBean.getId() + "" });

		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	/**
	 * Removes every trade row. Any exception, including a missing table, is swallowed, and the
	 * database is closed only when the delete succeeds.
	 */
	public synchronized void empty() {

		try {

			boolean isdbopen = db.isOpen();
			if (!isdbopen) {

				db = TradeDbMgr.initDB(con);
			}
			String sql = "delete from trade";
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {

		}

	}

	public synchronized boolean IsExist(int msgId) {

		boolean isdbopen = db.isOpen();
		if (!isdbopen) {

			db = TradeDbMgr.initDB(con);
		}
		ArrayList<TradeBean> arr = new ArrayList<TradeBean>();
		String sql = "select updatetime from trade where id=?";

		// Only whether a row exists matters; the selected updatetime column is never read.
		Cursor cursor = db.rawQuery(sql, new String[] { msgId + "" });
		boolean isExist = false;
		if (cursor.moveToNext()) {

			isExist = true;
		}

		cursor.close();
		return isExist;
	}

	public synchronized String getLastTimess() {

		boolean isdbopen = db.isOpen();
		if (!isdbopen) {

			db = TradeDbMgr.initDB(con);
		}
		ArrayList<TradeBean> arr = new ArrayList<TradeBean>();
		String sql = "select updatetime from trade order by updatetime desc limit 1";
		Cursor cursor = db.rawQuery(sql, null);
		// Returned when the table has no rows. Otherwise the result is the largest updatetime
		// compared as text, so stored values must use a format that sorts in time order.
		String updatetime = "2010-12--01-01 01:01:01";
		while (cursor.moveToNext()) {
			updatetime = cursor.getString(cursor.getColumnIndex("updatetime"));
		}
		cursor.close();
		return updatetime;
	}

	public synchronized ArrayList<TradeBean> getOneLevelArrListTradeProvide() {
		boolean isdbopen = db.isOpen();
		if (!isdbopen) {
			db = TradeDbMgr.initDB(con);
		}
		ArrayList<TradeBean> arrTrade = new ArrayList<TradeBean>();
		// The inner query orders by id descending, and group by tr.id yields one row per id.
		// parent_id 0 selects top-level trades, while rows with producttype 1 or updateway 2 are
		// left out.
		String sql = "select * from ( select * from trade order by id desc) as tr where tr.parent_id = 0 and tr.producttype <> 1 and tr.updateway <> 2 group by tr.id";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			TradeBean tb = new TradeBean();
			tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
			tb.setName(cursor.getString(cursor.getColumnIndex("name")));
			tb.setSort(cursor.getString(cursor.getColumnIndex("sort")));
			tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
			tb.setImg(cursor.getString(cursor.getColumnIndex("img")));
			arrTrade.add(tb);
		}
		cursor.close();
		return arrTrade;
	}

	public synchronized ArrayList<TradeBean> getTwoLevelArrListTradeProvide(
			int id) {
		boolean isdbopen = db.isOpen();
		if (!isdbopen) {
			db = TradeDbMgr.initDB(con);
		}

		ArrayList<TradeBean> arrTrade = new ArrayList<TradeBean>();
		// Uses the same filters as the one-level query but for children of the given parent; for
		// example, id 5 returns rows whose parent_id is 5.
		String sql = "select * from ( select * from trade order by id desc) as tr where tr.parent_id = ? and tr.producttype <> 1 and tr.updateway <> 2  group by tr.id";

		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
		while (cursor.moveToNext()) {
			TradeBean tb = new TradeBean();
			tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
			tb.setName(cursor.getString(cursor.getColumnIndex("name")));
			tb.setSort(cursor.getString(cursor.getColumnIndex("sort")));
			tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
			tb.setImg(cursor.getString(cursor.getColumnIndex("img")));
			arrTrade.add(tb);

		}
		cursor.close();

		return arrTrade;
	}

	public synchronized TradeBean getTrade(int id) {
        boolean isdbopen = db.isOpen();
        if (!isdbopen) {
            db = TradeDbMgr.initDB(con);
        }

        ArrayList<TradeBean> arrTrade = new ArrayList<TradeBean>();
        String sql = "select * from ( select * from trade order by id desc) as tr where tr.id = ? and tr.updateway <> 2  group by tr.id";

        Cursor cursor = db.rawQuery(sql, new String[]{id + ""});

        // A single bean is reused, so the last row wins. When no row matches, an empty TradeBean
        // is returned instead of null.
        TradeBean tb = new TradeBean();
        while (cursor.moveToNext()) {
            tb.setId(cursor.getInt(cursor.getColumnIndex("id")));
            tb.setName(cursor.getString(cursor.getColumnIndex("name")));
            tb.setSort(cursor.getString(cursor.getColumnIndex("sort")));
            tb.setTreecode(cursor.getString(cursor.getColumnIndex("treecode")));
            tb.setImg(cursor.getString(cursor.getColumnIndex("img")));
            arrTrade.add(tb);
        }
        cursor.close();

        return tb;
    }

}
