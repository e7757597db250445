/*
 * Reads this app's own versionName from the package manager, giving an empty string when the name
 * is null or the lookup fails.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本程序的安装包信息.
 */
public class PackageUtil {

	/**
	 * 当前版本名 (versionName); 取不到时为 "".
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
