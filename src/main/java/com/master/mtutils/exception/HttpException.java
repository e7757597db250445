/*
 * Built either from a cause, which leaves the code at 0 and takes the message from describe, or
 * from a server status code and its message.
 */
package com.master.mtutils.exception;

import java.net.SocketTimeoutException;

/**
 * 请求失败：网络异常（exceptionCode 为 0）或服务器返回的错误状态码
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(describe(cause), cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * @return 服务器返回的 HTTP 状态码；网络异常时为 0
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}

	/**
	 * 超时只报异常类名（调用方按 "java.net.SocketTimeoutException" 判断超时），其余报 异常类名: 信息
	 */
	private static String describe(Throwable cause) {
		if (cause instanceof SocketTimeoutException) {
			return cause.getClass().getName();
		}
		// A null cause gives a null message; an UnknownHostException cause gives its class name, a
		// colon and its message.
		return cause == null ? null : cause.toString();
	}
}
