/*
 * Checks IdcardUtils.IsIdCard on 18-digit numbers, where the last character is a check code (X is
 * accepted in either case, and a changed last digit fails), and on 15-digit numbers, where month
 * 13, an unknown area prefix or a short length fails.
 */
package com.almetor.platform.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdcardUtilsTest {

	@Test
	public void eighteenDigitsNeedTheRightCheckCode() {
		assertTrue(IdcardUtils.IsIdCard("11010519491231002X"));
		assertTrue(IdcardUtils.IsIdCard("11010519491231002x"));
		assertTrue(IdcardUtils.IsIdCard("500103198512156412"));
		assertFalse(IdcardUtils.IsIdCard("500103198512156413"));
	}

	@Test
	public void fifteenDigitsAndBadDatesOrAreas() {
		assertTrue(IdcardUtils.IsIdCard("110105491231002"));
		assertFalse(IdcardUtils.IsIdCard("110105491331002"));
		assertFalse(IdcardUtils.IsIdCard("990105491231002"));
		assertFalse(IdcardUtils.IsIdCard("1101054912310"));
	}
}
