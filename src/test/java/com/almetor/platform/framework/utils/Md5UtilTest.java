/*
 * Pins Md5Util to fixed digests: MD5 gives upper-case hex for ASCII, empty and Chinese input, and
 * MD5New is checked on the MD5 of a password.
 */
package com.almetor.platform.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

	@Test
	public void md5IsUpperCaseHexOfUtf8Bytes() {
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Util.MD5("123456"));
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5Util.MD5(""));
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", Md5Util.MD5("中文"));
	}

	@Test
	public void md5NewHashesTheHashAgain() {
		assertEquals("F59BD65F7EDAFB087A81D4DCA06C4910", Md5Util.MD5New(Md5Util.MD5("123456")));
	}
}
