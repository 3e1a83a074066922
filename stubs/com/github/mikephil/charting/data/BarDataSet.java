/* Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled series of bars with its colours. After {@link #setValues(List)} the owner calls
 * BarData.notifyDataChanged() and the chart's notifyDataSetChanged() so the new bars are measured.
 */
public class BarDataSet implements IBarDataSet {

	private List<BarEntry> values;
	private int[] colors = new int[] {Color.rgb(140, 234, 255)};
	private int highLightColor = Color.BLACK;

	/** The label names the series in a legend, which this stand-in does not draw. */
	public BarDataSet(List<BarEntry> values, String label) {
		this.values = values == null ? new ArrayList<BarEntry>() : values;
	}

	public void setValues(List<BarEntry> values) {
		this.values = values == null ? new ArrayList<BarEntry>() : values;
	}

	/** Entry icons: this stand-in draws none either way. */
	public void setDrawIcons(boolean enabled) {
	}

	public void setColors(int... colors) {
		this.colors = colors;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	@Override
	public int getEntryCount() {
		return values.size();
	}

	@Override
	public BarEntry getEntryForIndex(int index) {
		return values.get(index);
	}

	@Override
	public int getColor(int index) {
		return colors[index % colors.length];
	}

	@Override
	public int getHighLightColor() {
		return highLightColor;
	}

	@Override
	public YAxis.AxisDependency getAxisDependency() {
		return YAxis.AxisDependency.LEFT;
	}
}
