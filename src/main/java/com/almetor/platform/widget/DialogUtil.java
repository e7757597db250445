/*
 * Builder collects a title, a message and up to two button labels with listeners, and create()
 * inflates dialog_util into a DialogUtil with the MDialog_alert theme, hiding the title when empty
 * and each button whose label is null. The private constructor leaves create() as the only way to
 * make one. Each visible button calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, then dismisses.
 */
package com.almetor.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almetor.platform.R;

/**
 * Message dialog with a title and up to two buttons, made by its Builder. A button runs its
 * listener (if any) and closes the dialog.
 */
public class DialogUtil extends Dialog {

	private DialogUtil(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public DialogUtil create() {
			// Each create() call makes a new dialog from the builder's current fields, so one
			// builder can produce several dialogs.
			final DialogUtil dialog = new DialogUtil(context, R.style.MDialog_alert);
			dialog.setContentView(R.layout.dialog_util);
			TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_util_title_txt);
			// An empty or null title hides the title view instead of leaving blank space.
			if (TextUtils.isEmpty(title)) {
				titleTxt.setVisibility(View.GONE);
			} else {
				titleTxt.setText(title);
			}
			((TextView) dialog.findViewById(R.id.dialog_util_message_txt)).setText(message);
			bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_util_positive_btn),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.dialog_util_negative_btn),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final DialogUtil dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Only a null label hides the button; an empty string still shows an empty button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismissal follows the listener whether or not one was given, so every shown
					// button closes the dialog.
					dialog.dismiss();
				}
			});
		}
	}
}
