/*
 * Opens the app's own SQLite file and creates its message table on first open. getInstance is
 * synchronized and builds one shared helper from the application context, so no activity is kept
 * alive by it.
 */
package com.almetor.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 程序自己的本地库; 启动时 (StartActivity) 打开, 建好表.
 * 表 message: 聊天记录 (com.im.db.MessageUserInfoDB 读写).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "platform_local.db";
	/**
	 * Raising this makes the next open run onUpgrade.
	 */
	private static final int DB_VERSION = 1;

	private static DBOpenHelper instance;

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table message ("
				+ "_id integer primary key autoincrement, "
				+ "myItel text, deItel text, content text, msgid integer, "
				+ "dephotopic text, denickname text, unread integer, "
				+ "mesType integer, type integer, time text, seq integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists message");
		onCreate(db);
	}
}
