/*
 * Callbacks a chat screen implements for refreshes, send receipts, re-login requests and incoming
 * messages.
 */
package com.im.onlisten;

import com.im.entity.MessageUserInfo;

public interface ChatListen {

	//刷新
	public void onRefresh();

	//我的消息列表刷新
	public void onGetMessageMyItelList();
	//消息发送回执
	public void onSendBack();

	//重新登录
	public void onLoginReq();
	
	//收到聊天信息
	public void onReceiveMessage(MessageUserInfo messageUserInfo);
}
