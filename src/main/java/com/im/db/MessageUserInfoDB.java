/*
 * Stores chat messages in the helper's table and answers the queries that the chat and
 * conversation screens need. Outgoing rows are found again later by seq, when the server
 * acknowledges them or a resend renumbers them. Rows that are still unsent (type 2, msgid 0) can
 * also be found by their time string. One shared instance comes from getInstance(). toValues() and
 * fromCursor() are the only mapping between MessageUserInfo fields and columns, so a new column
 * needs both changed.
 */
package com.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.almetor.platform.database.DBOpenHelper;
import com.im.entity.MessageUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 聊天记录的本地库 (DBOpenHelper 的表 message), 每行按 (myItel, deItel) 归属一个会话.
 * 界面线程和 socket 线程都会调用, 方法都是同步的.
 */
public class MessageUserInfoDB {

	private static final String TABLE = "message";

	/**
	 * Created lazily on the first getInstance() call, and the context of that call is the one
	 * passed to DBOpenHelper.
	 */
	private static MessageUserInfoDB instance;

	private DBOpenHelper helper;
	// 当前打开的聊天的对方号码
	private String deitel;

	private MessageUserInfoDB(Context context) {
		helper = DBOpenHelper.getInstance(context);
	}

	public static synchronized MessageUserInfoDB getInstance(Context context) {
		if (instance == null) {
			instance = new MessageUserInfoDB(context);
		}
		return instance;
	}

	public synchronized void add(MessageUserInfo info) {
		helper.getWritableDatabase().insert(TABLE, null, toValues(info));
	}

	/**
	 * All rows go in one transaction. endTransaction in finally commits only if
	 * setTransactionSuccessful was reached, so an exception on any row rolls back the whole batch.
	 * A null or empty list returns before the database is opened.
	 */
	public synchronized void add(ArrayList<MessageUserInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (MessageUserInfo info : infos) {
				db.insert(TABLE, null, toValues(info));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * True as soon as one row of this account carries the given msgid. The cursor is closed even
	 * if moveToFirst throws.
	 */
	public synchronized boolean isMesgIdExist(String myItel, int msgid) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select _id from " + TABLE + " where myItel = ? and msgid = ?",
				new String[] { myItel, String.valueOf(msgid) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 发送成功的回应: seq 对应的消息记下服务器的 msgid, 状态改为成功.
	 */
	public synchronized void setSeqmsgId(String account, long seq, int msgid) {
		ContentValues values = new ContentValues();
		values.put("msgid", msgid);
		// mesType 1 marks the row as acknowledged. isSendOK depends on the msgid written here
		// being above 0.
		values.put("mesType", 1);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and seq = ?",
				new String[] { account, String.valueOf(seq) });
	}

	/**
	 * seq 对应的消息是否已收到发送成功的回应.
	 */
	public synchronized boolean isSendOK(String myItel, String seq) {
		// A row counts as sent only once an acknowledgement has set msgid above 0. seq is compared
		// as the string passed in.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select _id from " + TABLE + " where myItel = ? and seq = ? and msgid > 0",
				new String[] { myItel, seq });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public synchronized void setMSsgType(String myItel, long seq, int mesType) {
		ContentValues values = new ContentValues();
		values.put("mesType", mesType);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and seq = ?",
				new String[] { myItel, String.valueOf(seq) });
	}

	/**
	 * 重发: 原 seq 的消息换成新 seq 并设置状态.
	 */
	public synchronized void setMSsgType(String myItel, long newSeq, long oldSeq, int mesType) {
		ContentValues values = new ContentValues();
		values.put("seq", newSeq);
		values.put("mesType", mesType);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and seq = ?",
				new String[] { myItel, String.valueOf(oldSeq) });
	}

	/**
	 * Matches by time string, so type 2 and msgid 0 keep received or already acknowledged rows
	 * from the same second untouched. If several unsent rows share that time, they all change.
	 */
	public synchronized void setMSgTimeType(String myItel, String time, int mesType) {
		ContentValues values = new ContentValues();
		values.put("mesType", mesType);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and time = ? and type = 2 and msgid = 0",
				new String[] { myItel, time });
	}

	/**
	 * Uses the same match as the three-argument form and also stores a new seq, so a later
	 * setSeqmsgId for that seq finds the row.
	 */
	public synchronized void setMSgTimeType(String myItel, String time, int mesType, long seq) {
		ContentValues values = new ContentValues();
		values.put("mesType", mesType);
		values.put("seq", seq);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and time = ? and type = 2 and msgid = 0",
				new String[] { myItel, time });
	}

	/**
	 * 按时间找到自己未发出的消息 (同一秒收到的消息不受影响), 换掉内容 (本地文件换成上传后的地址).
	 */
	public synchronized void setMSgContent(String myItel, String time, String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and time = ? and type = 2 and msgid = 0",
				new String[] { myItel, time });
	}

	/**
	 * 和对方的全部消息, 按时间先后 (同一秒内按服务器的 msgid, 未发出的在后); 没有时为空列表.
	 */
	public synchronized ArrayList<MessageUserInfo> getMyItelList(String myItel, String deItel) {
		ArrayList<MessageUserInfo> list = new ArrayList<MessageUserInfo>();
		// The time text sorts in time order because of its fixed yyyy-MM-dd HH:mm:ss form. Within
		// one second the expression msgid = 0 is 0 for acknowledged rows, so they come first by
		// msgid, and unsent rows follow in _id order.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select * from " + TABLE + " where myItel = ? and deItel = ? order by time asc, msgid = 0, msgid asc, _id asc",
				new String[] { myItel, deItel });
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 会话列表: 每个对方的最新一条, 最新的在前; 昵称和头像取该会话里最近有值的一条.
	 */
	public synchronized ArrayList<MessageUserInfo> getMyItelLastList(String myItel) {
		// Keeps the first row seen for each peer. Rows arrive newest first, so insertion order is
		// also the list order.
		LinkedHashMap<String, MessageUserInfo> last = new LinkedHashMap<String, MessageUserInfo>();
		// This is the reverse of getMyItelList's order. msgid = 0 desc puts unsent rows before
		// acknowledged ones within a second, so a pending outgoing message is taken as the latest.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select * from " + TABLE + " where myItel = ? order by time desc, msgid = 0 desc, msgid desc, _id desc",
				new String[] { myItel });
		try {
			while (cursor.moveToNext()) {
				MessageUserInfo info = fromCursor(cursor);
				MessageUserInfo latest = last.get(info.getDeItel());
				if (latest == null) {
					last.put(info.getDeItel(), info);
				} else {
					// Older rows never replace the newest row's content. They only fill in a
					// nickname or photo that it left null or empty, and the first older value
					// found wins.
					if (isEmpty(latest.getDenickname()) && !isEmpty(info.getDenickname())) {
						latest.setDenickname(info.getDenickname());
					}
					if (isEmpty(latest.getDephotopic()) && !isEmpty(info.getDephotopic())) {
						latest.setDephotopic(info.getDephotopic());
					}
				}
			}
		} finally {
			cursor.close();
		}
		return new ArrayList<MessageUserInfo>(last.values());
	}

	/**
	 * 和对方的最新一条 (取它的未读数和昵称); 没有时为 null.
	 */
	public synchronized MessageUserInfo getLastUnread(String myItel, String deItel) {
		// Ordered only by time and then _id, so a row inserted later in the same second wins, even
		// an acknowledged one over an unsent one.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select * from " + TABLE + " where myItel = ? and deItel = ? order by time desc, _id desc limit 1",
				new String[] { myItel, deItel });
		try {
			return cursor.moveToFirst() ? fromCursor(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Clears unread on every row with this peer in both directions. setMSgwd limits the same
	 * update to received rows (type 1).
	 */
	public synchronized void setItelMessageunreadAll(String myItel, String deItel) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and deItel = ?",
				new String[] { myItel, deItel });
	}

	/**
	 * 对方发来的消息设为已读 (未读数清零).
	 */
	public synchronized void setMSgwd(String myItel, String deItel) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and deItel = ? and type = 1",
				new String[] { myItel, deItel });
	}

	public synchronized void setItelNicknameAll(String myItel, String deItel, String nickname) {
		ContentValues values = new ContentValues();
		values.put("denickname", nickname);
		helper.getWritableDatabase().update(TABLE, values, "myItel = ? and deItel = ?",
				new String[] { myItel, deItel });
	}

	public synchronized void setDeitel(String deitel) {
		this.deitel = deitel;
	}

	public synchronized String getDeitel() {
		return deitel;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Writes every column except _id, which the table assigns. myphotopic is not stored.
	 */
	private static ContentValues toValues(MessageUserInfo info) {
		ContentValues values = new ContentValues();
		values.put("myItel", info.getMyItel());
		values.put("deItel", info.getDeItel());
		values.put("content", info.getContent());
		values.put("msgid", info.getMsgid());
		values.put("dephotopic", info.getDephotopic());
		values.put("denickname", info.getDenickname());
		values.put("unread", info.getUnread());
		values.put("mesType", info.getMesType());
		values.put("type", info.getType());
		values.put("time", info.getTime());
		values.put("seq", info.getSeq());
		return values;
	}

	private static MessageUserInfo fromCursor(Cursor cursor) {
		MessageUserInfo info = new MessageUserInfo();
		info.setMyItel(cursor.getString(cursor.getColumnIndex("myItel")));
		info.setDeItel(cursor.getString(cursor.getColumnIndex("deItel")));
		info.setContent(cursor.getString(cursor.getColumnIndex("content")));
		info.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
		info.setDephotopic(cursor.getString(cursor.getColumnIndex("dephotopic")));
		info.setDenickname(cursor.getString(cursor.getColumnIndex("denickname")));
		info.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
		info.setMesType(cursor.getInt(cursor.getColumnIndex("mesType")));
		info.setType(cursor.getInt(cursor.getColumnIndex("type")));
		info.setTime(cursor.getString(cursor.getColumnIndex("time")));
		info.setSeq(cursor.getLong(cursor.getColumnIndex("seq")));
		return info;
	}
}
