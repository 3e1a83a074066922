/*
 * Reads the items straight from the array given to the constructor, which is kept rather than
 * copied.
 */
package com.pelvovik.driver.view.wheelview.adapter;

import android.content.Context;

/**
 * Wheel items are the elements of an array; a null element has no text.
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		T item = items[index];
		// A CharSequence element is returned as it is, keeping any styling; other elements go
		// through toString.
		return item instanceof CharSequence ? (CharSequence) item : item.toString();
	}
}
