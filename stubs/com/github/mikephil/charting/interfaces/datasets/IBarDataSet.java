/* Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting.interfaces.datasets, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A series of bars, as the chart reads it.
 */
public interface IBarDataSet {

	int getEntryCount();

	BarEntry getEntryForIndex(int index);

	/** The colour of the bar at this index (the colours repeat). */
	int getColor(int index);

	int getHighLightColor();

	/** The value axis that this series is drawn against. */
	YAxis.AxisDependency getAxisDependency();
}
