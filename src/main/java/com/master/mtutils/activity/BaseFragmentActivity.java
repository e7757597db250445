/*
 * Gives FragmentActivity subclasses the same onCreate order as BaseActivity: the platform call,
 * context, the shared BaseActivity.setUp for window options, layout and injection, then
 * initialize.
 */
package com.master.mtutils.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 基类：读取 @ActivityFeature 设置窗口和布局，注入控件与事件，然后调用 initialize()
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		BaseActivity.setUp(this);
		initialize();
	}

	/**
	 * 布局和控件就绪后调用，子类在此初始化界面
	 */
	public abstract void initialize();
}
