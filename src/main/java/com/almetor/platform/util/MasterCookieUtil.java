/*
 * Keeps a single cookie string under "cookie_tag" in the app's default SharedPreferences.
 * addCookie overwrites it, removeCookie deletes it, and getCookie reads it back. The login code
 * stores Config.session here through addCookie.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Cookie 处理类
 * 
 */
public class MasterCookieUtil {

	// 添加cookie
	public static void addCookie(Context context, String cookie) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cookie_tag", cookie);
		// commit writes to storage synchronously on the calling thread.
		editor.commit();
	}

	// 移除cookie
	public static void removeCookie(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("cookie_tag");
		editor.commit();
	}

	// 获取某个特定的cookie
	public static String getCookie(Context context) {
		String cookie = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Null when nothing has been stored or after removeCookie.
		cookie = sp.getString("cookie_tag", null);
		return cookie;
	}
}
