package com.almetor.platform.activity.login;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 管理找回密码流程中打开的界面，新密码设置成功后一起关闭
 */
public class ForgetActivityManager {

	private static ForgetActivityManager ourInstance = new ForgetActivityManager();

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	private ForgetActivityManager() {
	}

	public static ForgetActivityManager getInstance() {
		return ourInstance;
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	/**
	 * Finishes every registered screen that is not already finishing and forgets them all, so the
	 * next payment flow starts with an empty list.
	 */
	public void clearActivity() {
		synchronized (activities) {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}
}
