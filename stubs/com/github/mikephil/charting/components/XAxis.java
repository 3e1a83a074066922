/* Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

/**
 * The axis of the bar positions. On a horizontal bar chart it runs up the side of the chart;
 * BOTTOM puts its labels on the left.
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	/**
	 * The position is stored but never read, and labels always sit on the left. The library
	 * defaults to TOP and has more positions.
	 */
	private XAxisPosition position = XAxisPosition.BOTTOM;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}
}
