/*
 * Keeps one cookie string under the key cookie_tag in the app's default shared preferences, with
 * static calls to read, save and remove it.
 */
package com.master.mtutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MasterCookieUtil {

	/**
	 * get cookie 
	 * @param context get locate SharedPreferences
	 * @return cookie
	 */
	public static String getCookie(Context context){
        SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
        // Null when no cookie has been saved, or after removeCookie.
        String cookie = sp.getString("cookie_tag", null);
        return cookie;		
	}
	
	/**
	 * 保存cookie到SharedPreferences
	 */
	public static void addCookie(Context context,String cookie){
		SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cookie_tag", cookie);
		// commit writes synchronously on the calling thread and replaces any earlier value.
		editor.commit();
	}
	
	/**
	 * 清除保存到SharedPreferences中的cookie_tag
	 */
	public static void removeCookie(Context context){
		SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("cookie_tag");
		editor.commit();
	}
}
