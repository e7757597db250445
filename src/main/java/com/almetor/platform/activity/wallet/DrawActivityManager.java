/*
 * Keeps one process-wide list of withdrawal screens so a finished withdrawal can close them all at
 * once; every access to the list is synchronized on the list itself.
 */
package com.almetor.platform.activity.wallet;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 管理提现流程中打开的界面
 */
public class DrawActivityManager {

	private static DrawActivityManager ourInstance = new DrawActivityManager();
	private ArrayList<Activity> activities;

	private DrawActivityManager() {
		activities = new ArrayList<>();
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
			// Registering the same activity twice has no effect.
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activities) {
			if (activities.contains(activity)) {
				activities.remove(activity);
			}
		}
	}

	public void clearActivity() {
		synchronized (activities) {
			// Each registered activity is asked to finish, but entries stay in the list until
			// removeActivity is called.
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}

	public static DrawActivityManager getInstance() {
		return ourInstance;
	}

}
