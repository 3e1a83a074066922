/* Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * What a chart axis shows: its line, its grid lines and its labels (size in dp, colour, and the
 * formatter that writes them). The axis minimum, when set, replaces the one taken from the data.
 */
public abstract class AxisBase {

	private boolean enabled = true;
	private boolean drawAxisLine = true;
	private boolean drawGridLines = true;
	private float textSize = 10f;
	private int textColor = Color.BLACK;
	private IAxisValueFormatter valueFormatter;
	private boolean customAxisMin;
	private float axisMinimum;
	private float spaceMin;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	/** The label size, in dp. */
	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	/** The label of a value: the formatter's, or the plain number when none is set. */
	public String getFormattedLabel(float value) {
		// With no formatter, a value of 3 is labelled "3.0" here. The library falls back to a
		// default formatter whose decimals follow the axis step.
		return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
	}

	public void setAxisMinimum(float min) {
		customAxisMin = true;
		axisMinimum = min;
	}

	public boolean isAxisMinCustom() {
		return customAxisMin;
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}

	/** Extra room below the smallest value, in axis units (used when no minimum is set). */
	public void setSpaceMin(float space) {
		spaceMin = space;
	}

	public float getSpaceMin() {
		return spaceMin;
	}
}
