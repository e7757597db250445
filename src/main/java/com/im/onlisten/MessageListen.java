/*
 * Outgoing-message contract that MessageManager implements by writing to its socket.
 */
package com.im.onlisten;

public interface MessageListen {

	//发送消息
	public void sendMessage(String content);
}
