package com.almetor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序运行记录.
 * 注意 isFirstRun 的含义: 第一次运行 (还没看过引导页) 时为 false, setRun 之后为 true.
 * StartActivity 为 false 时进引导页并调用 setRun, 为 true 时自动登录进首页.
 */
public class PreferenceUtil {

	private static final String PREF_NAME = "first_run";
	// 已运行过
	private static final String KEY_RUN = "isRun";

	public static boolean isFirstRun(Context context) {
		return getPreferences(context).getBoolean(KEY_RUN, false);
	}

	public static void setRun(Context context) {
		getPreferences(context).edit().putBoolean(KEY_RUN, true).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
