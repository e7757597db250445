/*
 * Swaps placeholder content inside a LinearLayout owned by the caller. It can show a loading
 * layout, a network-error layout with a retry action, or nothing. Each method removes the existing
 * children first, so at most one placeholder is present at a time.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.almetor.platform.R;
import com.almetor.platform.util.RepeatLoad;

public class UIErrorMast {

	private Context context;
	private LinearLayout view;

	public UIErrorMast(Context context, LinearLayout view) {
		this.context = context;
		this.view = view;

	}

	/**
	 * 显示加载
	 */
	public void showLoadding() {
		if (!view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}

		view.removeAllViews();
		View vv = LayoutInflater.from(context).inflate(
				R.layout.view_error_layout, null);
		view.addView(vv);
	}

	/**
	 * 移除所有提示信息
	 */
	public void removeAll() {
		if (view.isShown()) {
			// GONE collapses the container, so it takes no space while nothing is shown.
			view.setVisibility(View.GONE);
		}
		view.removeAllViews();
	}

	/**
	 * 网络异常
	 * 
	 * @param repeatLoad
	 */
	public void netErr(final RepeatLoad repeatLoad) {
		view.removeAllViews();
		if (!view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}
		View vv = LayoutInflater.from(context).inflate(
				R.layout.fragment_base_neterror, null);
		vv.findViewById(R.id.tv_againlodding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Only calls the caller's load. The error layout stays until showLoadding
						// or removeAll replaces it.
						repeatLoad.load();
					}
				});
		view.addView(vv);
	}
}
