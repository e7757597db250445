/*
 * Holds a request's result and its response headers; getAllHeaders returns the same array it was
 * given.
 */
package com.master.mtutils.http;

import org.apache.http.Header;

/**
 * 请求结果：result 为响应文本（下载时为保存的文件）
 */
public final class ResponseInfo<T> {

	public final T result;

	private final Header[] headers;

	ResponseInfo(T result, Header[] headers) {
		this.result = result;
		this.headers = headers;
	}

	/**
	 * 全部响应头（按服务器返回的顺序，同名头各占一项）
	 */
	public Header[] getAllHeaders() {
		return headers;
	}
}
