/*
 * Callback that MessageListActivity implements to refresh its list after a chat message.
 */
package com.im.onlisten;

public interface IncomingLinsten {

	//收到聊天信息后刷新
	public void outMessage();
}
