/*
 * Logs at info level with the app's package name as the tag, and silently skips a null context or
 * null content.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.util.Log;

public class L {

	public static final void i(Context context, String content) {
		if (context != null && content != null) {
			// 根据应用程序来制定一个统一的TAG
			Log.i(context.getPackageName(), content);
		}
	}

}
