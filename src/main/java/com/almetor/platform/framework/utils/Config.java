/*
 * Holds public static, non-final string settings: two directory paths and a file name.
 */
package com.almetor.platform.framework.utils;

public class Config {

	public static String exceptionPath="/itel/exceptionlog/";
	public static String cachePath="/itel/cachelog/";

	/**
	 * 存放HTTPCACHE地址的xml的文件名称
	 */
	public static String CACHEPATHNAMEXML = "cachpathlogname";
		
}
