package com.im.entity;

/**
 * Holds one message: its msgid, the source and destination account numbers, and the text content.
 */
public class MessageBody {
	private int msgid;
	private String srcaccount;
	private String destaccount;
	private String content;
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public String getSrcaccount() {
		return srcaccount;
	}
	public void setSrcaccount(String srcaccount) {
		this.srcaccount = srcaccount;
	}
	public String getDestaccount() {
		return destaccount;
	}
	public void setDestaccount(String destaccount) {
		this.destaccount = destaccount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
	
}
