/* Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.data;

/**
 * One bar: its position x and its length y.
 */
public class BarEntry extends Entry {

	public BarEntry(float x, float y) {
		super(x, y);
	}
}
