package com.almetor.platform.activity.order;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 管理支付流程中打开的界面（购物车、确认订单、支付、保证金支付），支付结束或离开购物车时一起关闭
 */
public class PayManager {

	private static PayManager ourInstance = new PayManager();

	private ArrayList<Activity> activities = new ArrayList<Activity>();

	protected PayManager() {
	}

	public static PayManager getInstance() {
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
