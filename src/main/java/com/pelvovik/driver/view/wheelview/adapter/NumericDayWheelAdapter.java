/*
 * Computes each day's text from its index when asked, so no list of values is held.
 */
package com.pelvovik.driver.view.wheelview.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel items are the days from minValue to maxValue, both included, each written with format
 * (e.g. "%02d" gives "05").
 */
public class NumericDayWheelAdapter extends WheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericDayWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// For example, 1 to 31 gives 31 items, and a maximum below the minimum gives none.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// For example, minValue 1 and index 4 give the value 5, which "%02d" writes as "05"; US
		// keeps the digits ASCII.
		return format == null ? Integer.toString(value) : String.format(Locale.US, format, value);
	}
}
