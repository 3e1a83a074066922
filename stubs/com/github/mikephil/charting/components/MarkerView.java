/* Stand-in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view from a layout that the chart draws at the selected value. The layout is inflated in the
 * constructor, so a subclass can find its views as soon as super() returns.
 */
public class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** The chart that draws this marker; this stand-in needs nothing from it. */
	public void setChartView(HorizontalBarChart chart) {
	}

	/**
	 * Called by the chart before each draw for the selected value; subclasses set their texts, then
	 * call super, which measures and lays out the marker at its new size.
	 */
	public void refreshContent(Entry e, Highlight highlight) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		measure(unspecified, unspecified);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** Where the marker's top-left corner sits, relative to the selected point, in pixels. */
	public MPPointF getOffset() {
		return new MPPointF(0, 0);
	}
}
