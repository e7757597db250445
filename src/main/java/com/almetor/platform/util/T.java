/*
 * Shows a message as a short-duration Toast in the given context, one static call per message.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示 (短时间的 Toast).
 */
public class T {

	public static void s(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
