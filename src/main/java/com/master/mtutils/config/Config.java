package com.master.mtutils.config;

/**
 * 库的全局配置
 */
public class Config {

	/**
	 * 登录后服务器返回的 Set-Cookie 值；不为空时 HttpUtils_2 把它作为 Cookie 发出
	 */
	public static String session;
}
