/*
 * Reuses PayManager's add and clear logic through its protected constructor; as a separate
 * instance it keeps its own list of screens.
 */
package com.almetor.platform.activity.login;

import com.almetor.platform.activity.order.PayManager;

/**
 * 管理找回密码流程中打开的界面，新密码设置成功后一起关闭（与支付流程的 PayManager 同样管理，各自一组界面）
 */
public class ForgetActivityManager extends PayManager {

	private static ForgetActivityManager ourInstance = new ForgetActivityManager();

	private ForgetActivityManager() {
	}

	public static ForgetActivityManager getInstance() {
		return ourInstance;
	}
}
