/*
 * Splits an address string shaped like the sample "10,重庆市,渝中区 60000 520" into pieces, some by
 * commas and some by spaces. A null or empty input gives "" from every method. Input with fewer
 * separators than the sample makes the array indexing throw.
 */
package com.almetor.platform.util;

import android.text.TextUtils;

public class AddressUtil {
	// 10,重庆市,渝中区 60000 520
	public static String getProvinceId(String strAddress) {
		String resultAddress = "";

		if (!TextUtils.isEmpty(strAddress)) {
			String[] strarr = strAddress.split(",");
			// For the sample this gives "10".
			resultAddress = strarr[0];
		}
		return resultAddress;
	}

	public static String getProvince(String strAddress) {
		// 10,重庆市,渝中区 60000 520
		String resultAddress = "";

		if (!TextUtils.isEmpty(strAddress)) {
			String[] strarr = strAddress.split(",");
			String[] strarr2 = strarr[1].split(" ");
			String[] strarr3 = strAddress.split(" ");
			// Splitting the sample on spaces gives ["10,重庆市,渝中区", "60000", "520"], so the result
			// is "10,重庆市,渝中区 60000".
			resultAddress = strarr3[0] + " " + strarr3[1];
		}
		return resultAddress;
	}

	public static String getHouseNum(String strAddress) {
		String resultAddress = "";

		if (!TextUtils.isEmpty(strAddress)) {
			String[] strarr = strAddress.split(",");
			String[] strarr2 = strarr[1].split(" ");
			String[] strarr3 = strAddress.split(" ");
			// For the sample this gives "520", the third space-separated part.
			resultAddress = strarr3[2];
		}
		return resultAddress;
	}

	public static String getTreecode(String strAddress) {
		// 10,重庆市,渝中区 60000 520
		String resultAddress = "";

		if (!TextUtils.isEmpty(strAddress)) {
			if (!TextUtils.isEmpty(strAddress)) {
				String[] strarr = strAddress.split(",");
				// For the sample this gives "渝中区 60000 520", everything after the second comma.
				resultAddress = strarr[2];
			}
		}
		return resultAddress;
	}

}
