/*
 * Parses a JSON string into MessageReadInfo, using a new Gson instance on each call.
 */
package com.im.Model;

import com.google.gson.Gson;
import com.im.entity.MessageReadInfo;

public class MessageModel {

	/** 接收解析已读状态 */
	public static MessageReadInfo parsingReadJson(String msg) {
		
		
		return new Gson().fromJson(msg, MessageReadInfo.class);
		
	}

}
