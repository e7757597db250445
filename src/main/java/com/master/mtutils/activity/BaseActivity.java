/*
 * Runs a fixed startup sequence in onCreate: the platform call, then context, then setUp. setUp
 * applies the class's @ActivityFeature window options and layout and injects views and events.
 * Last, the subclass's initialize sees a ready layout and injected fields.
 */
package com.master.mtutils.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.master.mtutils.ViewUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;

/**
 * Activity 基类：读取 @ActivityFeature 设置窗口和布局，注入控件与事件，然后调用 initialize()
 */
public abstract class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setUp(this);
		initialize();
	}

	/** 读取 @ActivityFeature 设置窗口和布局，注入控件与事件（BaseFragmentActivity 共用） */
	static void setUp(Activity activity) {
		ActivityFeature feature = activity.getClass().getAnnotation(ActivityFeature.class);
		if (feature != null) {
			if (feature.no_title()) {
				// Window features must be requested before the setContentView call below, or
				// Android throws.
				activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			if (feature.full_screen()) {
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// A layout of 0 skips setContentView; injection still runs, against whatever the decor
			// view holds.
			if (feature.layout() != 0) {
				activity.setContentView(feature.layout());
			}
		}
		ViewUtil.inject(activity);
	}

	/**
	 * 布局和控件就绪后调用，子类在此初始化界面
	 */
	public abstract void initialize();
}
