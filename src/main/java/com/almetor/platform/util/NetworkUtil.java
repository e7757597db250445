/*
 * Reads the active network from the system connectivity service and reduces it to a yes/no check
 * or a three-way NetworkInfo type; both public methods go through getActiveInfo, so a missing
 * service or no active network counts as no connection.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.almetor.platform.entity.NetworkInfo;

/**
 * 网络状态.
 */
public class NetworkUtil {

	/**
	 * 当前是否有可用的网络连接.
	 */
	public static boolean hasConnection(Context context) {
		android.net.NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型: 无网络, WIFI 或手机网络.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		android.net.NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return new NetworkInfo(NetworkInfo.NetType.T_NO_CONN);
		}
		// Any connected network that is not Wi-Fi is reported as T_MOBILE.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return new NetworkInfo(NetworkInfo.NetType.T_WIFI);
		}
		return new NetworkInfo(NetworkInfo.NetType.T_MOBILE);
	}

	private static android.net.NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
