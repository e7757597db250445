/*
 * Looks up a location text for a phone number in an SQLite file shipped in assets. getInstance
 * must run first, since it opens the shared static database that findPhoneHome queries.
 */
package com.almetor.platform.database.phoneHome;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almetor.platform.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhoneHomeMgr {
	public static PhoneHomeMgr mInstance;

	private static SQLiteDatabase db = null;
	
	private static String DBFilename = "callHomeDB.db";
	
	public synchronized static PhoneHomeMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PhoneHomeMgr();
		}
		if (db == null) {
			db = PhoneHomeMgr.initDB(context);
		}
		return mInstance;
	}
	
	private static SQLiteDatabase initDB(Context context) {
		File sysDBPath = context.getDatabasePath(DBFilename);
		sysDBPath.deleteOnExit();
		// The asset is copied only when no file exists yet. If the copy fails, the error is
		// printed and openOrCreateDatabase still returns a database, which may be empty.
		if (!sysDBPath.exists()) {
			try {// 数据库不存在时从assets复制
				InputStream in = context.getAssets().open(DBFilename);
				FileUtils.copyFile(in, sysDBPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return context.openOrCreateDatabase(DBFilename, 0, null);
	}

	public synchronized String findPhoneHome(String phoneNum){
		String query = "select location from mob_location where _id = ? ";
		// Returns "" when no row matches; the number is compared against the _id column.
		String result = "";
		Cursor cursor = db.rawQuery(query, new String[]{""+phoneNum});
		while(cursor.moveToNext()){
			result = cursor.getString(cursor.getColumnIndex("location"));
		}
		cursor.close();
		return result;
	}
}
