package com.almetor.platform.framework.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要.
 * MD5: 字符串 (UTF-8) 的 MD5, 32 位大写十六进制, 如 MD5("123456") = "E10ADC3949BA59ABBE56E057F20F883E".
 * MD5New: 新数据 (偏好 isnewdata 为 1) 时的第二次摘要, 即对传入的文本再做一次 MD5 (同样大写),
 * 调用处为 MD5New(MD5(pw)) = MD5(MD5(pw)). 服务器只比较收到的摘要.
 */
public class Md5Util {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	public static String MD5(String s) {
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			byte[] md = mdInst.digest(s.getBytes("UTF-8"));
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String MD5New(String s) {
		return MD5(s);
	}
}
