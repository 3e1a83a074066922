/*
 * Computes each number's text from its index when asked, as plain decimal.
 */
package com.pelvovik.driver.view.wheelview.adapter;

import android.content.Context;

/**
 * Wheel items are the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// For example, 0 to 59 gives 60 items, and a maximum below the minimum gives none.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Index 7 with minValue 1 gives "8".
		return Integer.toString(minValue + index);
	}
}
