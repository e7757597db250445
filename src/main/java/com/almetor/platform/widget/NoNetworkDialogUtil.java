/*
 * Building the object at once shows a DialogUtil whose cancel button only closes it and whose
 * retry button calls retry() on the given RetryNetWork before the dialog closes.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows at once a "network failed" dialog; its retry button calls RetryNetWork.retry().
 */
public class NoNetworkDialogUtil {

	public NoNetworkDialogUtil(Context context, final RetryNetWork retryNetWork) {
		DialogUtil dialog = new DialogUtil.Builder(context)
				.setTitle("网络异常")
				.setMessage("网络连接失败，请检查网络后重试")
				.setNegativeButton("取消", null)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retryNetWork.retry();
					}
				}).create();
		dialog.show();
	}
}
