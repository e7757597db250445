/*
 * Derives a device code from hashes of ANDROID_ID, maker, model and device name; it changes if any
 * of those values change.
 */
package com.almetor.platform.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息.
 */
public class HardwareUtil {

	/**
	 * 设备唯一码 (登录时的 onlymark): 由 ANDROID_ID 与机型算出的 UUID, 同一设备不变.
	 */
	public static String getDeviceUniqueCode(Context context) {
		// Prefixing "" turns a null into the text "null", so hashCode never throws.
		String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String model = "" + Build.MANUFACTURER + Build.MODEL;
		// The mask keeps the device hash in the low 32 bits; without it a negative hash would
		// sign-extend over the model hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) model.hashCode() << 32) | ((Build.DEVICE + "").hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}
}
