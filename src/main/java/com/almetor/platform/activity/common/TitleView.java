/*
 * Wraps the shared header's left image button, right text button and title text, which it finds by
 * id in the given activity's current layout. The activity must therefore set a content view with
 * those ids before building this. With no listener the left button finishes the activity; with one
 * listener, both buttons share it.
 */
package com.almetor.platform.activity.common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almetor.platform.R;

/**
 * 通用头
 */
public class TitleView {
	
	private ImageButton leftBtn;//左边按钮图片
	private Button rightBtn;//右边按钮文字
	private TextView titleContentTV;//头部标题
	
	/**
	 * 
	 * @param activity
	 */
	public TitleView(Activity activity){
		this(activity, null);
	}
	/**
	 * 构造器
	 * @param activity
	 * @param onClickListener
	 */
	public TitleView(final Activity activity,View.OnClickListener onClickListener){
		// findViewById only returns these views when the activity's layout contains them; a
		// missing left or right button makes the setOnClickListener calls below throw.
		leftBtn = (ImageButton) activity.findViewById(R.id.leftBtn);
		rightBtn = (Button) activity.findViewById(R.id.rightBtn);
		titleContentTV = (TextView) activity.findViewById(R.id.title_content_tv);
		
		if(null==onClickListener){
			leftBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});	
		}else{
			leftBtn.setOnClickListener(onClickListener);
		}
		// Runs in both cases, so with the one-argument constructor the right button gets a null
		// listener.
		rightBtn.setOnClickListener(onClickListener);
	}
	
	public ImageButton getLeftBtn() {
		return leftBtn;
	}
	public Button getRightBtn() {
		return rightBtn;
	}
	public TextView getTitleContentTV() {
		return titleContentTV;
	}
	
	
	
	
}
