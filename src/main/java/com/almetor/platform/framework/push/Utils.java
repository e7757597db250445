/*
 * Reads one string entry from the application's manifest meta-data, turning every failure into
 * null.
 */
package com.almetor.platform.framework.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送用的工具.
 */
public class Utils {

	/**
	 * 清单里 application 的 meta-data 值 (如推送的 api_key); 没有时为 null.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// No meta-data block gives null; Bundle.getString also returns null when the key is
			// missing or its value is not a string.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
