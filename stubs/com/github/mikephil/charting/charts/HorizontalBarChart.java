/* Stand-in for MPAndroidChart's HorizontalBarChart (com.github.mikephil.charting.charts, 3.0.x API), written from this app's callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A bar chart with horizontal bars: the x axis (bar positions) runs from the bottom of the chart up
 * its left side, the values run from left to right. A tap on a bar's row selects that bar, draws
 * the marker at its end and calls the value-selected listener; a tap elsewhere, or on the selected
 * bar again, clears the selection and calls onNothingSelected.
 * <p>
 * A plain renderer: no animation, no pinch or drag zoom. The zoom (1 by default) changes only
 * through {@link #setScaleMinima(float, float)} and {@link #resetZoom()}, and
 * {@link #getScaleY()} returns it as the library does.
 */
public class HorizontalBarChart extends View {

	/**
	 * The value axes always get six evenly spaced ticks (k from 0 to 5) across the measured range.
	 * The library instead takes its label count from the axis and rounds the step to a tidy
	 * number.
	 */
	private static final int TICK_COUNT = 5;

	private BarData data;
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private OnChartValueSelectedListener selectionListener;
	private MarkerView marker;

	private boolean drawBarShadow;
	private boolean drawValueAboveBar = true;
	/**
	 * Defaults to true here, so a light grey area is painted behind the bars unless this is turned
	 * off. The library's bar charts start with no grid background.
	 */
	private boolean drawGridBackground = true;
	private boolean fitBars;
	private int gridBackgroundColor = Color.rgb(240, 240, 240);
	private float extraBottomOffset;

	private float zoomX = 1f;
	private float zoomY = 1f;
	private float minZoomX = 1f;
	private float minZoomY = 1f;

	private Highlight highlight;
	private Entry highlightedEntry;

	/** Axis ranges, measured from the data by {@link #notifyDataSetChanged()}. */
	private float xMin, xMax, yMin, yMax;
	private final RectF content = new RectF();
	private final RectF barRect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private float downX, downY;

	public HorizontalBarChart(Context context) {
		this(context, null);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	/** True: value labels sit after the end of each bar; false: inside it. */
	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	/** Extra room below the chart, in dp. */
	public void setExtraBottomOffset(float offset) {
		extraBottomOffset = offset * density;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setMarker(MarkerView marker) {
		this.marker = marker;
	}

	/** True: the x range is widened by half a bar at each end, so the outer bars show whole. */
	public void setFitBars(boolean enabled) {
		fitBars = enabled;
	}

	public BarData getData() {
		return data;
	}

	/** Shows new data; the selection is cleared. */
	public void setData(BarData data) {
		this.data = data;
		highlight = null;
		highlightedEntry = null;
		notifyDataSetChanged();
	}

	/** Measures the axis ranges from the data again and redraws. */
	public void notifyDataSetChanged() {
		if (data != null) {
			float half = fitBars ? data.getBarWidth() / 2f : 0f;
			xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - half - xAxis.getSpaceMin();
			xMax = data.getXMax() + half;
			if (xMax <= xMin) {
				xMax = xMin + 1;
			}
			yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
			yMax = data.getYMax();
			yMax += (yMax - yMin) * 0.1f;
			if (yMax <= yMin) {
				yMax = yMin + 1;
			}
		}
		invalidate();
	}

	public void resetZoom() {
		zoomX = Math.max(1f, minZoomX);
		zoomY = Math.max(1f, minZoomY);
		invalidate();
	}

	public void setScaleMinima(float scaleX, float scaleY) {
		minZoomX = scaleX;
		minZoomY = scaleY;
		zoomX = Math.max(zoomX, scaleX);
		zoomY = Math.max(zoomY, scaleY);
		invalidate();
	}

	/** The chart's zoom along its x axis (not the view's scale). */
	@Override
	public float getScaleY() {
		return zoomY;
	}

	/** Redraws the chart; this stand-in does not animate. */
	public void animateY(int durationMillis) {
		invalidate();
	}

	/** The rectangle of the bar, in pixels. */
	public void getBarBounds(BarEntry entry, RectF outputRect) {
		computeContentRect();
		float halfWidth = data == null ? 0f : data.getBarWidth() / 2f;
		float start = Math.min(0f, entry.getY());
		float end = Math.max(0f, entry.getY());
		outputRect.set(pixelForValue(start), pixelForPosition(entry.getX() + halfWidth),
				pixelForValue(end), pixelForPosition(entry.getX() - halfWidth));
	}

	/** The point of the entry (the end of its bar), in pixels. */
	public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
		computeContentRect();
		return new MPPointF(pixelForValue(entry.getY()), pixelForPosition(entry.getX()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
					performClick();
					selectAt(event.getX(), event.getY());
				}
				break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void selectAt(float px, float py) {
		computeContentRect();
		Entry hit = null;
		int hitSet = -1;
		if (data != null && content.contains(px, py)) {
			float position = positionForPixel(py);
			float halfWidth = data.getBarWidth() / 2f;
			float best = Float.MAX_VALUE;
			for (int s = 0; s < data.getDataSetCount(); s++) {
				IBarDataSet set = data.getDataSetByIndex(s);
				for (int i = 0; i < set.getEntryCount(); i++) {
					BarEntry entry = set.getEntryForIndex(i);
					float distance = Math.abs(entry.getX() - position);
					if (distance <= halfWidth && distance < best) {
						best = distance;
						hit = entry;
						hitSet = s;
					}
				}
			}
		}
		if (hit == null || hit == highlightedEntry) {
			highlight = null;
			highlightedEntry = null;
			invalidate();
			if (selectionListener != null) {
				selectionListener.onNothingSelected();
			}
			return;
		}
		highlight = new Highlight(hitSet);
		highlightedEntry = hit;
		invalidate();
		if (selectionListener != null) {
			selectionListener.onValueSelected(hit, highlight);
		}
	}

	private float pixelForPosition(float x) {
		return content.bottom - (x - xMin) / (xMax - xMin) * content.height() * zoomY;
	}

	private float positionForPixel(float py) {
		return xMin + (content.bottom - py) / (content.height() * zoomY) * (xMax - xMin);
	}

	private float pixelForValue(float y) {
		return content.left + (y - yMin) / (yMax - yMin) * content.width() * zoomX;
	}

	private float labelHeight(AxisBase axis) {
		if (!axis.isEnabled()) {
			return 0f;
		}
		paint.setTextSize(axis.getTextSize() * density);
		return paint.getFontSpacing() + 4 * density;
	}

	/** Lays out the drawing area: room for the position labels on the left, value labels above and below. */
	private void computeContentRect() {
		float pad = 5 * density;
		float labelWidth = 0f;
		if (xAxis.isEnabled() && data != null) {
			paint.setTextSize(xAxis.getTextSize() * density);
			for (int s = 0; s < data.getDataSetCount(); s++) {
				IBarDataSet set = data.getDataSetByIndex(s);
				for (int i = 0; i < set.getEntryCount(); i++) {
					String label = xAxis.getFormattedLabel(set.getEntryForIndex(i).getX());
					labelWidth = Math.max(labelWidth, paint.measureText(label == null ? "" : label));
				}
			}
			labelWidth += 4 * density;
		}
		content.set(pad + labelWidth, pad + labelHeight(axisLeft),
				getWidth() - pad, getHeight() - pad - labelHeight(axisRight) - extraBottomOffset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		computeContentRect();
		if (data == null || content.width() <= 0 || content.height() <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) {
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(content, paint);
		}
		drawValueAxis(canvas, axisLeft, true);
		// The right axis is drawn over the same range as the left one, so a minimum set on the
		// right axis is never read. In the library, each value axis measures its own range.
		drawValueAxis(canvas, axisRight, false);
		drawPositionAxis(canvas);

		canvas.save();
		canvas.clipRect(content);
		float valueTextSize = data.getValueTextSize() * density;
		for (int s = 0; s < data.getDataSetCount(); s++) {
			IBarDataSet set = data.getDataSetByIndex(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry entry = set.getEntryForIndex(i);
				getBarBounds(entry, barRect);
				paint.setStyle(Paint.Style.FILL);
				if (drawBarShadow) {
					paint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(content.left, barRect.top, content.right, barRect.bottom, paint);
				}
				// The selected bar is filled entirely with the highlight colour here, in place of
				// its own colour. The library instead lays the highlight colour over the bar with
				// partial alpha.
				paint.setColor(entry == highlightedEntry ? set.getHighLightColor() : set.getColor(i));
				canvas.drawRect(barRect, paint);

				paint.setColor(Color.DKGRAY);
				paint.setTextSize(valueTextSize);
				String text = formatValue(entry.getY());
				float textY = barRect.centerY() + valueTextSize / 3f;
				if (drawValueAboveBar) {
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(text, barRect.right + 2 * density, textY, paint);
				} else {
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(text, barRect.right - 2 * density, textY, paint);
				}
			}
		}
		canvas.restore();

		if (marker != null && highlight != null && highlightedEntry != null) {
			MPPointF position = getPosition(highlightedEntry, YAxis.AxisDependency.LEFT);
			marker.refreshContent(highlightedEntry, highlight);
			MPPointF offset = marker.getOffset();
			canvas.save();
			// The marker goes at the bar's end plus its offset, with no shift to keep it inside
			// the view. The library's marker moves itself back inside the chart's bounds.
			canvas.translate(position.x + offset.x, position.y + offset.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** The position labels (one per bar) to the left of the drawing area. */
	private void drawPositionAxis(Canvas canvas) {
		if (!xAxis.isEnabled()) {
			return;
		}
		paint.setStrokeWidth(density);
		if (xAxis.isDrawAxisLineEnabled()) {
			paint.setColor(Color.GRAY);
			canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
		}
		paint.setTextSize(xAxis.getTextSize() * density);
		paint.setTextAlign(Paint.Align.RIGHT);
		// One label is drawn per entry of every series, so series that share an x draw the same
		// label twice. The library places its x labels at evenly spaced steps of the axis.
		for (int s = 0; s < data.getDataSetCount(); s++) {
			IBarDataSet set = data.getDataSetByIndex(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				float x = set.getEntryForIndex(i).getX();
				if (x < xMin || x > xMax) {
					continue;
				}
				float py = pixelForPosition(x);
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(content.left, py, content.right, py, paint);
				}
				String label = xAxis.getFormattedLabel(x);
				paint.setColor(xAxis.getTextColor());
				canvas.drawText(label == null ? "" : label, content.left - 4 * density, py + paint.getTextSize() / 3f, paint);
			}
		}
	}

	/** Value labels at evenly spaced ticks, above the drawing area (left axis) or below it (right axis). */
	private void drawValueAxis(Canvas canvas, YAxis axis, boolean above) {
		if (!axis.isEnabled()) {
			return;
		}
		paint.setStrokeWidth(density);
		float lineY = above ? content.top : content.bottom;
		if (axis.isDrawAxisLineEnabled()) {
			paint.setColor(Color.GRAY);
			canvas.drawLine(content.left, lineY, content.right, lineY, paint);
		}
		paint.setTextSize(axis.getTextSize() * density);
		paint.setTextAlign(Paint.Align.CENTER);
		float textY = above ? content.top - 4 * density : content.bottom + paint.getTextSize() + 2 * density;
		for (int k = 0; k <= TICK_COUNT; k++) {
			float value = yMin + (yMax - yMin) * k / TICK_COUNT;
			float px = pixelForValue(value);
			if (axis.isDrawGridLinesEnabled()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(px, content.top, px, content.bottom, paint);
			}
			String label = axis.getFormattedLabel(value);
			paint.setColor(axis.getTextColor());
			canvas.drawText(label == null ? "" : label, px, textY, paint);
		}
	}

	private static String formatValue(float value) {
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}
}
