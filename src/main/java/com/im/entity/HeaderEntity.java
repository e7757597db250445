/*
 * Holds the head fields of a message frame. Only type has a getter, and toString lists all five
 * fields.
 */
package com.im.entity;

/**
 * 消息帧的 head: {"type":..,"seq":..,"status":..,"account":..,"version":..}.
 */
public class HeaderEntity {

	//命令类型
	private int type;
	private long seq;
	private int status;
	private String account;
	private String version;

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "HeaderEntity{" +
				"type=" + type +
				", seq=" + seq +
				", status=" + status +
				", account='" + account + '\'' +
				", version='" + version + '\'' +
				'}';
	}
}
