/*
 * Chart marker for MPAndroidChart that shows a sales quantity and a name taken from its own
 * fields, not from the highlighted entry. Callers set name and value before the chart redraws the
 * marker; refreshContent writes them into the two text views, and getOffset places the popup.
 */
package com.pelvovik.driver.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelvovik.driver.R;

public class XYMarkerView extends MarkerView {
    private String name;
    private float value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /**
     * These initializers run after the MarkerView constructor has inflated custom_marker_view, so
     * findViewById can find both text views.
     */
    public TextView titleView = findViewById(R.id.tvMarkerViewTitle);
    public TextView nameView = findViewById(R.id.tvMarkerViewName);

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value is cast to int, so 12.7 is shown as 12.
        titleView.setText(getResources().getString(R.string.Sales_QTY)+": "+(int) value+getResources().getString(R.string.pcs) );
        nameView.setText(name);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width centres the marker horizontally on the touched point,
        // and the 5 pixel y offset moves it slightly below that point.
        return new MPPointF(-(getWidth() / 2), 5f);
    }
}
