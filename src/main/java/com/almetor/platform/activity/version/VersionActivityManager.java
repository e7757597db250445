/*
 * Process-wide singleton that remembers activities so they can all be finished at once. Adding
 * skips duplicates, removing ignores absent entries, and clearActivity finishes each one not
 * already finishing but leaves it in the list. Every access locks the list itself.
 */
package com.almetor.platform.activity.version;

import android.app.Activity;

import java.util.ArrayList;

public class VersionActivityManager {

	private static VersionActivityManager ourInstance = new VersionActivityManager();

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	private VersionActivityManager() {
	}

	public void addActivity(Activity activity) {
		synchronized (activities) {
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
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	public static VersionActivityManager getInstance() {
		return ourInstance;
	}
}
