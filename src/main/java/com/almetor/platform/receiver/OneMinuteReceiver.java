/*
 * Once a minute, on the system time tick, checks whether the user is logged in and whether the
 * message socket is open, and reopens the socket when it is closed. start builds a second receiver
 * instance and registers it, keeping it in a field; stop unregisters that same instance. start and
 * stop must therefore be called on the same OneMinuteReceiver object. onReceive runs in the
 * registered instance.
 */
package com.almetor.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.im.IMConfig;
import com.im.manager.MessageManager;
import com.almetor.platform.model.LoginModel;
import com.master.mtutils.util.LogUtils;

public class OneMinuteReceiver extends BroadcastReceiver {

	/**
	 * The instance actually registered with the context; null means no receiver is registered.
	 */
	private OneMinuteReceiver oneMinuteReceiver;

	public void start(Context context) {
		LogUtils.d("开启一分钟广播");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// A second start while one is registered returns here, so the receiver is never registered
		// twice.
		if (oneMinuteReceiver != null) {
			return;
		}
		oneMinuteReceiver = new OneMinuteReceiver();
		// ACTION_TIME_TICK is delivered only to receivers registered at runtime, so registration
		// has to happen here and not in the manifest.
		context.registerReceiver(oneMinuteReceiver, intentFilter);
	}

	public void stop(Context context) {
		LogUtils.d("停止一分钟广播");
		if (oneMinuteReceiver != null) {
			context.unregisterReceiver(oneMinuteReceiver);
			oneMinuteReceiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (intentAction.equals(Intent.ACTION_TIME_TICK)) {
			// 判断用户是否登陆
			if (LoginModel.checkLogin(context)) {
				// 判断消息是否在线
				if (!MessageManager.getInstance().isOpenSocket()) {
					LogUtils.d("一分钟广播--消息 已经离线---准备重连");
					// Reconnects using the itel stored in IMConfig for this context.
					MessageManager.getInstance().initSocket(context, IMConfig.getItel(context));
				} else {
					LogUtils.d("一分钟广播--消息在线中");
				}
			} else {
				LogUtils.d("一分钟广播--用户未登陆");
			}
		}
	}
}
