package com.almetor.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.util.RequestBack;

/**
 * Loading dialog: a spinner and a message. When the user cancels it (Back), the optional
 * RequestBack is told through back().
 */
public class DialogLoadingUtil extends Dialog {

	public DialogLoadingUtil(Context context, int theme, String msg) {
		this(context, theme, msg, null);
	}

	public DialogLoadingUtil(Context context, int theme, String msg, final RequestBack onBack) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.dialog_loading_msg_txt)).setText(msg);
		setCanceledOnTouchOutside(false);
		if (onBack != null) {
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onBack.back();
				}
			});
		}
	}
}
