/* Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

/**
 * The chart's legend.
 */
public class Legend {

	/** This stand-in draws no legend, so the switch changes nothing. */
	public void setEnabled(boolean enabled) {
	}
}
