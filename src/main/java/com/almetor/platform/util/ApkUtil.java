/*
 * Checks whether payment apps are available. UnionPay is detected by scanning the installed
 * packages for its package name, and WeChat is detected through the WeChat SDK's IWXAPI.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

public class ApkUtil {
	private static final String yinlianPackageName = "com.unionpay.uppay";// 银联apk安装包名

	// 判断安装包中是否包含银联的apk
	public static final boolean isMobile_yinlianUnionpay(Context context) {
		PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flags of 0 request only basic package info, which is enough to compare package names.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		boolean green = false;
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			// Comparison ignores case, and the loop stops at the first match.
			if (yinlianPackageName.equalsIgnoreCase(pn)) {
				green = true;
				break;
			}
		}
		return green;
	}

	// 检测 api
	public static boolean isWXAppInstalledAndSupported(IWXAPI wxAPI) {
		boolean flag = false;
		// True only when WeChat is both installed and reports support for the SDK's API.
		boolean isPaySupported = (wxAPI.isWXAppInstalled() && wxAPI.isWXAppSupportAPI());

		if (isPaySupported) {
			flag = true;
		}
		return flag;
	}
}
