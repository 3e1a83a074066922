/* Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar series of a chart, the bar width (in x units) and the size of the value labels. The
 * range of x and y over all bars is measured when the data is built and again on
 * {@link #notifyDataChanged()}.
 */
public class BarData {

	private final List<IBarDataSet> dataSets;
	private float barWidth = 0.85f;
	private float valueTextSize = 10f;
	private float xMin, xMax, yMin, yMax;

	public BarData(List<IBarDataSet> dataSets) {
		this.dataSets = dataSets == null ? new ArrayList<IBarDataSet>() : dataSets;
		notifyDataChanged();
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public IBarDataSet getDataSetByIndex(int index) {
		return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
	}

	/** Measures the x and y range of all bars again, after their values changed. */
	public void notifyDataChanged() {
		xMin = Float.MAX_VALUE;
		xMax = -Float.MAX_VALUE;
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (IBarDataSet set : dataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				xMin = Math.min(xMin, entry.getX());
				xMax = Math.max(xMax, entry.getX());
				yMin = Math.min(yMin, entry.getY());
				yMax = Math.max(yMax, entry.getY());
			}
		}
		if (xMin > xMax) {
			xMin = xMax = yMin = yMax = 0;
		}
	}

	/** The text size of the value labels, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** The width of each bar, in x units. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	public float getXMin() {
		return xMin;
	}

	public float getXMax() {
		return xMax;
	}

	public float getYMin() {
		return yMin;
	}

	public float getYMax() {
		return yMax;
	}
}
