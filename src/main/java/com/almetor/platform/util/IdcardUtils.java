/*
 * Checks an ID number by a length-specific format test, then a shared province and birthday test;
 * 18-digit numbers must also carry a matching weighted check character.
 */
package com.almetor.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码检查 (15 位与 18 位).
 */
public class IdcardUtils {

	// 省级行政区代码
	private static final String[] PROVINCES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34",
			"35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
			"65", "71", "81", "82" };
	// 18 位号码前 17 位的加权因子
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 校验码 (按加权和模 11 取)
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 是否是有效的身份证号码: 省份代码, 出生日期, 18 位时还有末位校验码.
	 */
	public static boolean IsIdCard(String idcard) {
		if (idcard == null) {
			return false;
		}
		// Upper-casing lets a lowercase x pass as the check character.
		idcard = idcard.trim().toUpperCase();
		String birthday;
		if (idcard.length() == 15) {
			if (!idcard.matches("\\d{15}")) {
				return false;
			}
			// The 15-digit form stores a two-digit year, so its yyMMdd is prefixed with 19 to make
			// yyyyMMdd.
			birthday = "19" + idcard.substring(6, 12);
		} else if (idcard.length() == 18) {
			if (!idcard.matches("\\d{17}[\\dX]")) {
				return false;
			}
			birthday = idcard.substring(6, 14);
			int sum = 0;
			// Sum of digit times weight; the weights add to 100, so the sum is at most 900. For a
			// sum of 100, 100 % 11 = 1, so the check character must be '0'.
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * POWER[i];
			}
			if (CHECK_CODES[sum % 11] != idcard.charAt(17)) {
				return false;
			}
		} else {
			return false;
		}
		boolean province = false;
		for (String code : PROVINCES) {
			if (code.equals(idcard.substring(0, 2))) {
				province = true;
				break;
			}
		}
		return province && isBirthday(birthday);
	}

	// yyyyMMdd 是有效日期且不晚于今天
	private static boolean isBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as a 30th of February instead of
		// rolling them forward.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return !date.after(new Date()) && date.after(format.parse("18991231"));
		} catch (ParseException e) {
			return false;
		}
	}
}
