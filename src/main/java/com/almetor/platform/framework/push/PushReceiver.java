/*
 * Connects two push callbacks to PushModel and NotifyManager without keeping any state between
 * calls.
 */
package com.almetor.platform.framework.push;

import android.content.Context;

import com.almetor.platform.framework.model.PushModel;
import com.almetor.platform.notify.NotifyManager;
import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送的接收者：绑定成功后把推送的 userId / channelId 关联到服务器，收到的推送消息（title, description）显示为通知。
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// A failed bind, with a nonzero errorCode, is dropped silently: nothing is sent to the
		// server and there is no retry here.
		if (errorCode == 0) {
			new PushModel(context).bindToServer(userId, channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		// Only the message text is forwarded; customContentString is ignored.
		NotifyManager.getInstance().notify(message);
	}
}
