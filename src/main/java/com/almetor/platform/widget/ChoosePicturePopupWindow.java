/*
 * Inflates a popup layout, wires its two choice buttons to the caller's listener and makes the
 * cancel button dismiss the popup; the window is full width, wraps its height, takes focus and
 * slides with the AnimBottom style. The getters and setters hand the two buttons to the caller so
 * it can compare ids or relabel them.
 */
package com.almetor.platform.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.almetor.platform.R;

/**
 * Bottom popup with two choices (拍照 / 从相册选择) and 取消. The two choice buttons go to the
 * caller's listener, which tells them apart by id; 取消 closes the popup.
 */
public class ChoosePicturePopupWindow extends PopupWindow {
	private Button btn_take_photo;
	private Button btn_album_photo;

	public ChoosePicturePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.pop_choose_picture, null);
		btn_take_photo = (Button) menuView.findViewById(R.id.pop_take_photo_btn);
		btn_album_photo = (Button) menuView.findViewById(R.id.pop_choose_album_btn);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_album_photo.setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable set is closed by Back and by a touch
		// outside it.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black; alpha 0xb0 is 176 of 255, about 69% opacity.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public Button getBtn_take_photo() {
		return btn_take_photo;
	}

	public Button getBtn_album_photo() {
		return btn_album_photo;
	}

	public void setFirstText(String text) {
		btn_take_photo.setText(text);
	}

	public void setSecondText(String text) {
		btn_album_photo.setText(text);
	}
}
