/*
 * Holds input checks and display formatting: regex tests for punctuation, phone numbers and
 * Chinese characters, a code-point filter that strips emoji-like characters, a comparison with the
 * logged-in user's itel through LoginModel, and a distance formatter that hands numbers to
 * StringUtils. Each boolean check returns false on null input.
 */
package com.almetor.platform.util;

import android.content.Context;

import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.utils.StringUtils;
import com.almetor.platform.model.LoginModel;

import java.util.regex.Pattern;

/**
 * 输入检查与格式化.
 */
public class StringUtil {

	// 特殊字符 (半角与全角标点符号)
	private static final Pattern SPECIAL = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？《》·～]");
	// 手机号: 1 开头, 第二位 3-9, 共 11 位
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 汉字
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * 去掉表情符号 (基本平面以外的字符, 杂项符号与装饰符号, 变体选择符和连接符).
	 */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		int i = 0;
		// Walks by code point, not by char, so a surrogate pair is tested and skipped as one
		// value; a character above U+FFFF takes two chars and i advances by 2.
		while (i < source.length()) {
			int cp = source.codePointAt(i);
			if (!isEmojiCodePoint(cp)) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isEmojiCodePoint(int cp) {
		// Every character outside the Basic Multilingual Plane is dropped, not only emoji; the
		// surrogate range only catches unpaired halves, since codePointAt joins valid pairs into
		// one code point.
		return cp > 0xFFFF
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0xFE00 && cp <= 0xFE0F)
				|| cp == 0x200D || cp == 0x20E3
				|| (cp >= 0xD800 && cp <= 0xDFFF);
	}

	/**
	 * 是否含有特殊字符.
	 */
	public static boolean isHave(String str) {
		return str != null && SPECIAL.matcher(str).find();
	}

	/**
	 * 是否是手机号码.
	 */
	public static boolean isPhoneNO(String mobiles) {
		// matches() must cover the whole string, so "13812345678" passes while " 13812345678" or a
		// 12-digit number does not.
		return mobiles != null && PHONE.matcher(mobiles).matches();
	}

	/**
	 * 是否含有汉字.
	 */
	public static boolean isChineseChar(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * 是否是当前登录用户自己的 itel 号码 (没有登录时为 false).
	 */
	public static boolean isNativeItel(Context context, String itel) {
		UserInfo userInfo = LoginModel.getLoginUserInfo(context);
		return userInfo != null && itel != null && itel.equals(userInfo.getItel());
	}

	/**
	 * 距离 (米) 的显示: 100 米以下为 "xm", 以上为 "x.xxxkm"; 不是数字时原样返回.
	 */
	public static String distanceFormat(String distance) {
		try {
			// Only a NumberFormatException is caught, so text such as "abc" comes back unchanged.
			return StringUtils.getLocationDis(Double.parseDouble(distance));
		} catch (NumberFormatException e) {
			return distance;
		}
	}
}
