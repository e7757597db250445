/*
 * Persists cookies into a private SharedPreferences file, one JSON string per cookie under a key
 * built from a prefix, the name, "@" and the domain. Saving a cookie with the same name and domain
 * replaces the entry, and saving an expired one removes it.
 */
package com.master.mtutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Cookie 持久化：保存到 SharedPreferences（每个 Cookie 按 名称@域名 存一条 JSON）
 */
public class CookieUtils {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	private final SharedPreferences cookiePrefs;

	public CookieUtils(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 保存（或替换）一个 Cookie；已过期的 Cookie 从存储中删除
	 */
	public void addCookie(Cookie cookie) {
		// The path is not in the key, so cookies that differ only by path share one entry, and the
		// last one saved wins.
		String key = COOKIE_NAME_PREFIX + cookie.getName() + "@" + cookie.getDomain();
		SharedPreferences.Editor editor = cookiePrefs.edit();
		if (cookie.isExpired(new Date())) {
			editor.remove(key);
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("name", cookie.getName());
				json.put("value", cookie.getValue());
				json.put("domain", cookie.getDomain());
				json.put("path", cookie.getPath());
				// -1 stands for a cookie with no expiry date.
				json.put("expiry", cookie.getExpiryDate() == null ? -1 : cookie.getExpiryDate().getTime());
				json.put("secure", cookie.isSecure());
				json.put("version", cookie.getVersion());
				editor.putString(key, json.toString());
			} catch (JSONException e) {
				Log.e("CookieUtils", "addCookie failed: " + e, e);
				// Returning before commit leaves any entry already stored for this key unchanged.
				return;
			}
		}
		// commit writes synchronously and covers both the removal and the put.
		editor.commit();
	}
}
