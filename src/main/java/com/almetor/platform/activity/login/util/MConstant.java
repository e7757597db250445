/*
 * Mutable static values shared app-wide; userID defaults to -1.
 */
package com.almetor.platform.activity.login.util;

/**
 * 项目中所用到常量.
 * 
 */
public class MConstant {
	public static String tocken = "";
	public static String itelNo = "";
	public static int userID = -1;
}
