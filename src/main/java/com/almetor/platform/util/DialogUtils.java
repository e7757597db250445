/*
 * Builds a title-less dialog around a given view without showing it.
 */
package com.almetor.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 对话框.
 */
public class DialogUtils {

	/**
	 * 没有标题栏, 内容为 view 的对话框 (由调用者 show).
	 */
	public static Dialog showCustomDialogNoTitle(Context context, View view) {
		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}
