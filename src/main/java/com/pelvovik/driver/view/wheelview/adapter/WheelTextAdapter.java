/*
 * Builds the wheel's rows as TextViews and remembers them. WheelView empties the list with
 * clearItemViews, then asks createItemView for each row in order, so the list mirrors the wheel's
 * rows. Each row with text carries its item index as its tag, and blank rows carry none.
 * setTextSize and setCurrentIndex restyle the remembered rows as well as later ones, while a new
 * label only reaches rows built after it.
 */
package com.pelvovik.driver.view.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the WheelView adapters: each item is shown as a centred TextView holding the item's
 * text followed by the label. The adapter remembers the views of the items the wheel shows now.
 */
public abstract class WheelTextAdapter {

	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int OTHER_TEXT_COLOR = 0xFF999999;

	protected final Context context;
	private String label = "";
	private int textSizePx;
	/**
	 * Starts at 0, so item 0 is drawn as current until setCurrentIndex is called.
	 */
	private int currentIndex;
	private final ArrayList<View> itemViews = new ArrayList<>();

	protected WheelTextAdapter(Context context) {
		this.context = context;
		textSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Number of items.
	 */
	public abstract int getItemsCount();

	/**
	 * Text of the item at index, without the label; null for an index outside the items.
	 */
	public abstract CharSequence getItemText(int index);

	/**
	 * Text put after every item's text on the wheel.
	 */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	/**
	 * Item text size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.textSizePx = textSizePx;
		for (View view : itemViews) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
	}

	/**
	 * Marks the item at index as the current one: its text is drawn darker than the others'.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
		for (View view : itemViews) {
			// Every row tagged with index gets the darker colour; untagged blank rows never do.
			Object tag = view.getTag();
			((TextView) view).setTextColor(tag instanceof Integer && (Integer) tag == index
					? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
		}
	}

	/**
	 * The TextViews of the items the wheel shows now, blank rows included.
	 */
	public ArrayList<View> getItemViews() {
		// The live list, not a copy.
		return itemViews;
	}

	/**
	 * Called by the wheel before it builds a new set of rows.
	 */
	public void clearItemViews() {
		itemViews.clear();
	}

	/**
	 * A row for the item at index, or a blank row for an index outside the items.
	 */
	public View createItemView(int index) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		// An index outside the items gives a blank row without calling getItemText.
		CharSequence text = index >= 0 && index < getItemsCount() ? getItemText(index) : null;
		if (text != null) {
			view.setText(text + label);
			view.setTag(index);
		} else {
			view.setText("");
		}
		// The darker colour needs text, so a blank row at the current index still gets the lighter
		// one.
		view.setTextColor(index == currentIndex && text != null ? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
		itemViews.add(view);
		return view;
	}
}
