/*
 * Holds seven string codes, "0" through "6", each tied to one shop setting.
 */
package com.almetor.platform.util;

public class ShopSetUtil {
	
	/**
	 * Codes are not declared in numeric order: SET_TITLE is "0" and SET_MOME is "1".
	 */
	public static final String SET_MOME = "1";
	
	public static final String SET_TITLE = "0";
	public static final String SET_AREA_ID = "2";
	
	public static final String SET_JWD = "3";
	public static final String SET_PHONE = "4";
	public static final String SET_PHOTO_ADDRESS = "5";
	public static final String SET_LOGO = "6";

}
