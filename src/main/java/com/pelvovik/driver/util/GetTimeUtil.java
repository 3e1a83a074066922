/*
 * Formats times and dates in device time and turns an English month name into its number.
 */
package com.pelvovik.driver.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GetTimeUtil {

	private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December"};

	/**
	 * "yyyy-MM-dd HH:mm:ss" in device time.
	 */
	public static String formatTime(long millis) {
		// A new formatter on each call means no SimpleDateFormat, which holds mutable state, is
		// shared between threads; ENGLISH keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
	}

	/**
	 * "yyyy-MM-dd".
	 */
	public static String formatDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
	}

	/**
	 * 1 for "January" to 12 for "December"; 0 for any other text.
	 */
	public static int getMonthNumber(String monthName) {
		for (int i = 0; i < MONTH_NAMES.length; i++) {
			// The match is exact and case-sensitive: "january" or null gives 0.
			if (MONTH_NAMES[i].equals(monthName)) {
				return i + 1;
			}
		}
		return 0;
	}
}
