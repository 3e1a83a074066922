/* Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.highlight;

/**
 * The selection of a chart value: which series it belongs to.
 */
public class Highlight {

	private final int dataSetIndex;

	/**
	 * Holds only the series index; the library's highlight also carries the selected x and y.
	 */
	public Highlight(int dataSetIndex) {
		this.dataSetIndex = dataSetIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
