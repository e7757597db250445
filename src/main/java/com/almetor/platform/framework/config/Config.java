/*
 * Holds static configuration constants, such as the app update URL.
 */
package com.almetor.platform.framework.config;

public class Config {

	/**
	 * APP更新路径
	 */
	public static final String APP_UPDATE_URL = "" ;
}
