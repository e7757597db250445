package com.im.entity;

/**
 * 收到的消息帧 (4100) 的 Gson 对象: {"head":{..},"body":{msgid,srcaccount,destaccount,content},"chk":..}.
 */
public class MessageReadInfo {

	private MessageBody body;

	public MessageBody getBody() {
		return body;
	}
}
