/*
 * Builds every start time from a Calendar in the default time zone and locale, reset to midnight
 * today, then moved back to the week's first day or set to the month's 1st.
 */
package com.pelvovik.driver.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times sent to the server, and the starts of this week and this month, in device time.
 */
public class QTimeUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss", the form the server's times are parsed from.
	 */
	public static String formatServerTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
	}

	/**
	 * "yyyy-MM-dd".
	 */
	public static String formatServerDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
	}

	/**
	 * Midnight of the first day of the current week (the locale's first day of the week).
	 */
	public static Calendar getWeekStartCalendar() {
		Calendar calendar = getTodayStart();
		// Example with Monday first (2): Wednesday (4) gives (4 - 2 + 7) % 7 = 2 days back, and
		// Sunday (1) gives 6 days back. The +7 keeps the remainder non-negative.
		int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		// Adding to DAY_OF_MONTH rolls over month and year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, -back);
		return calendar;
	}

	/**
	 * Midnight of the 1st of the current month.
	 */
	public static Calendar getMonthStartCalendar() {
		Calendar calendar = getTodayStart();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}

	public static long getWeekStartMillis() {
		return getWeekStartCalendar().getTimeInMillis();
	}

	public static long getMonthStartMillis() {
		return getMonthStartCalendar().getTimeInMillis();
	}

	/**
	 * A fresh calendar on each call, so callers may change the one returned.
	 */
	private static Calendar getTodayStart() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
