/*
 * Pins StringUtil's checks through examples.
 */
package com.almetor.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void phoneNumbers() {
		assertTrue(StringUtil.isPhoneNO("13800138000"));
		assertTrue(StringUtil.isPhoneNO("17712345678"));
		// A second digit of 2 is refused while 3 and 7 pass; ten or twelve digits, a letter and
		// null are all refused.
		assertFalse(StringUtil.isPhoneNO("12800138000"));
		assertFalse(StringUtil.isPhoneNO("1380013800"));
		assertFalse(StringUtil.isPhoneNO("138001380001"));
		assertFalse(StringUtil.isPhoneNO("1380013800a"));
		assertFalse(StringUtil.isPhoneNO(null));
	}

	@Test
	public void specialCharacters() {
		assertTrue(StringUtil.isHave("abc@"));
		assertTrue(StringUtil.isHave("店铺！"));
		assertTrue(StringUtil.isHave("a,b"));
		// Spaces, hyphens, digits and Chinese count as ordinary characters, while the full-width
		// ！, @ and a comma do not.
		assertFalse(StringUtil.isHave("瞄瞄购 8号-2"));
		assertFalse(StringUtil.isHave(""));
	}

	@Test
	public void emojiAreRemovedAndOtherTextKept() {
		// Both the surrogate-pair emoji and the heart with its variation selector are dropped.
		assertEquals("你好abc", StringUtil.filterEmoji("你\uD83D\uDE00好abc\u2764\uFE0F"));
		assertEquals("中文 123", StringUtil.filterEmoji("中文 123"));
	}

	@Test
	public void chineseCharacters() {
		assertTrue(StringUtil.isChineseChar("chong庆"));
		assertFalse(StringUtil.isChineseChar("chongqing"));
	}

	@Test
	public void distanceInMetresOrKilometres() {
		// Values under a thousand drop their fraction and show as metres (85.6 becomes 85m), 1500
		// becomes 1.5km, and text that is not a number is returned unchanged.
		assertEquals("85m", StringUtil.distanceFormat("85.6"));
		assertEquals("1.5km", StringUtil.distanceFormat("1500"));
		assertEquals("远", StringUtil.distanceFormat("远"));
	}
}
