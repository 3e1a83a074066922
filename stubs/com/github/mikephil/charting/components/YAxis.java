/* Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

/**
 * An axis of the bar values. On a horizontal bar chart it runs along the chart; the right axis
 * has its labels below the bars.
 */
public class YAxis extends AxisBase {

	/** The value axis that a series is drawn against. */
	public enum AxisDependency {
		/**
		 * Only LEFT exists here; the library also has RIGHT.
		 */
		LEFT
	}
}
