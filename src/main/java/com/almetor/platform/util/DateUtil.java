/*
 * Formats the current time, or the time shifted by whole days, as "yyyy-MM-dd HH:mm:ss", using one
 * formatter shared by all methods.
 */
package com.almetor.platform.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static String getDateByDay(int day) {
		Calendar cal = java.util.Calendar.getInstance();
		// A negative day moves back in time; -31 goes back 31 calendar days, not one calendar
		// month.
		cal.add(Calendar.DATE, day);
		return sdf.format(cal.getTime());
	}

	public static String getRecentlyByWeekDate() {
		return getDateByDay(-7);
	}

	public static String getRecentlyByMonthDate() {
		return getDateByDay(-31);
	}

	/**
	 * The current moment, in the same format.
	 */
	public static String getKnow() {
		return sdf.format(Calendar.getInstance().getTime());
	}
}
