/*
 * Small text helpers for showing server messages and zero-padded numbers.
 */
package com.pelvovik.driver.util;

import java.util.Locale;

public class StrFormatUtil {

	/**
	 * A server message made ready to show: null becomes "", surrounding blanks are dropped.
	 */
	public static String format(String message) {
		return message == null ? "" : message.trim();
	}

	/**
	 * At least two digits: 7 gives "07", 12 gives "12".
	 */
	public static String formatNumber(int number) {
		// The width counts the sign: -5 gives "-5". ENGLISH keeps the digits ASCII.
		return String.format(Locale.ENGLISH, "%02d", number);
	}
}
