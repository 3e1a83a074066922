/* Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.utils;

/**
 * A point in pixels.
 */
public class MPPointF {

	public float x;
	public float y;

	public MPPointF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Hands a point back after use. This stand-in keeps no pool, so there is nothing to do. */
	public static void recycleInstance(MPPointF instance) {
	}
}
