/*
 * Non-instantiable holder for the HttpMethod enum, GET or POST.
 */
package com.master.mtutils.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

	private HttpRequest() {
	}

	public static enum HttpMethod {
		GET, POST
	}
}
