/* Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

/**
 * The chart's description text.
 */
public class Description {

	/** This stand-in draws no description, so the switch changes nothing. */
	public void setEnabled(boolean enabled) {
	}
}
