package com.almetor.platform.widget.component;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as people read them. All inputs and outputs use "yyyy-MM-dd HH:mm:ss"; a text that does
 * not parse is handed back unchanged.
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String currentTime() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * How long before {@code to} the time {@code from} was: 刚刚, N分钟前, N小时前, N天前, N个月前,
	 * N年前.
	 */
	public static String getIntervalOfTwoTime(String from, String to) {
		Date start = parse(from);
		Date end = parse(to);
		if (start == null || end == null) {
			return from;
		}
		long seconds = (end.getTime() - start.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		long minutes = seconds / 60;
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days < 30) {
			return days + "天前";
		}
		if (days < 365) {
			return (days / 30) + "个月前";
		}
		return (days / 365) + "年前";
	}

	/** How long ago the time was, counted up to now (see getIntervalOfTwoTime). */
	public static String getChangeTime(String time) {
		return getIntervalOfTwoTime(time, currentTime());
	}

	/**
	 * Time of a chat message: HH:mm today, 昨天 HH:mm yesterday, MM-dd HH:mm earlier this year,
	 * otherwise yyyy-MM-dd HH:mm.
	 */
	public static String getChangeTimeMessage(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		String pattern;
		if (sameDay(then, now)) {
			pattern = "HH:mm";
		} else if (sameDay(then, yesterday)) {
			pattern = "昨天 HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
