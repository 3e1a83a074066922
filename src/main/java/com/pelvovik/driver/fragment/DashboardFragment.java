/*
 * Shows a sales dashboard with three parts: summary figures for a chosen period, up to 50 new
 * orders, and a horizontal bar chart of goods sales totals. onResume calls refresh, which starts
 * three independent requests. Their success callbacks feed showSummary, showNewOrders and
 * showGoodsRank, and each of those parses its data and updates views on the UI thread. The period
 * comes from the salesDateView label, which is set through a bottom menu opened in onClick and
 * answered in onActivityResult. setChartData, both axis formatters and onValueSelected share the
 * chart state (goodsNames, goodsTotals, the axis bounds and barSpacing), so bar x positions,
 * labels and tapped entries must keep the same indexing.
 */
package com.pelvovik.driver.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.QTimeUtil;
import com.pelvovik.driver.util.StatisticsUtil;
import com.pelvovik.driver.view.XYMarkerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.piwik.sdk.extra.TrackHelper;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as the click listener for the date selector and as the selection listener for chart bar
 * taps.
 */
public class DashboardFragment extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {
    private static final String TAG = "DashboardFragment";
    /**
     * Pattern for the begin and end date parameters of the order-count request.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Indexed by Calendar.MONTH, which counts from 0, so index 0 is Jan; used only to build the
     * date-range menu labels.
     */
    private static final String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};

    //data
    JSONObject summaryData;
    JSONArray newOrders;
    /**
     * Server ranking plus one trailing empty placeholder; onValueSelected reads goods_id from here
     * by rank.
     */
    JSONArray goodsRank;

    //widget
    private TextView salesDateView;
    private TextView salesView;
    private TextView orderQuantityView;
    private TextView unshippedView;
    private ViewGroup orderContainer;
    private View orderEmptyView;
    private View skuEmptyView;

    private HorizontalBarChart chart;
    private XYMarkerView marker;

    /**
     * Names in bar order: element i labels the bar at x = i * barSpacing. The first
     * setChartData(null, null) call sets this to null, which the axis formatter checks for.
     */
    private List<String> goodsNames = new ArrayList<>();
    /**
     * Unclamped totals in the same order as goodsNames; the marker shows these raw values, while
     * the bars use clamped ones.
     */
    private List<Float> goodsTotals = Arrays.asList(0f, 20f, 90f, 105f, 200f, 300f, 1000f);

    /**
     * Value range derived from the median in setChartData. Bars are clamped into
     * lowerBound..upperBound, and the right axis labels only 0 and values inside that range. These
     * defaults apply until the first non-empty data arrives.
     */
    private long lowerBound = 0;
    private long upperBound = 1000;
    /**
     * Set to twice lowerBound by setChartData.
     */
    private long secondBound = 100;

    /**
     * X distance between consecutive bars. The name formatter and onValueSelected divide x by it
     * to get the list index back, so all three must use the same value.
     */
    private float barSpacing = 10;

    /**
     * Filled in place by chart.getBarBounds in onValueSelected.
     */
    protected RectF barBounds = new RectF();

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must come before initViews, because findView looks views up in the inflated layout;
        // listeners are bound only after the views exist.
        setContentView(R.layout.dashboard_fragment);
        initViews();
        initData();
        bindListeners();
        return rootView;
    }

    public void initViews() {
        salesDateView = findView(R.id.tvDashboardSalesDate);
        salesView = findView(R.id.tvDashboardSales);
        orderQuantityView = findView(R.id.tvDashboardOrderQuantity);
        unshippedView = findView(R.id.tvDashboardOrderUnshipped);
        orderContainer = findView(R.id.llDashboardOrderContainer);
        orderEmptyView = findView(R.id.tvDashboardOrderEmpty);
        // Must be found before initChart runs, because setChartData(null, null) toggles its
        // visibility.
        skuEmptyView = findView(R.id.tvDashboardSKUEmpty);
        initChart();
        // Fills the summary with no data before any request has returned.
        showSummary(null);
    }

    private void initChart() {
        chart = findView(R.id.hbcDashboard);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawBarShadow(false);
        // draw values above or below the bar
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(30); // make more space inside the chart
        chart.offsetLeftAndRight(9);

        // Maps an x value to the name of its bar. Only multiples of barSpacing get a label, so
        // ticks between bars stay blank; for example, 30 becomes index 3. The modulo keeps the
        // index inside the list, and names longer than 10 characters are cut to 10 followed by
        // "...".
        IAxisValueFormatter xAxisNameFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (goodsNames == null || goodsNames.isEmpty() || value % barSpacing != 0) {
                    return "";
                }
                int index = (int) (value / barSpacing);
                String name = StringUtil.getString(goodsNames.get(index % goodsNames.size()));
                return name.length() > 10 ? (name.substring(0, 10) + "...") : name;
            }
        };
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8);
        xAxis.setTextColor(Color.parseColor("#B4B7B8"));
        xAxis.setValueFormatter(xAxisNameFormatter);
        xAxis.setAxisMinimum(2);
        xAxis.setSpaceMin(2);

        // Only the right axis shows values.
        chart.getAxisLeft().setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(true);
        rightAxis.setTextSize(8);
        rightAxis.setTextColor(Color.parseColor("#B4B7B8"));
        // Labels only the bucket edges. With lowerBound 10 and upperBound 100: 0 shows "(pcs) 0",
        // 10 shows "0 < x <= 10.0", 100 shows ">= 100.0", values between them show as plain
        // floats, and values between 0 and 10 or above 100 are blank.
        rightAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if ((value > 0 && value < lowerBound) || value > upperBound) {
                    return "";
                }
                if (value == 0) {
                    return "(pcs)  0           ";
                }
                if (value == lowerBound) {
                    return "0 < x <= " + value;
                }
                if (value == upperBound) {
                    return ">= " + value;
                }
                return value + "";
            }
        });

        // The marker shares the name formatter, so it labels bars the same way as the axis.
        marker = new XYMarkerView(activity, xAxisNameFormatter);
        marker.setChartView(chart);
        chart.setMarker(marker);

        // Starts with no data, which shows the SKU empty view and clears goodsNames and
        // goodsTotals.
        setChartData(null, null);

        chart.setFitBars(true);
        chart.setGridBackgroundColor(Color.parseColor("#FFF4F4F4"));
        chart.getLegend().setEnabled(false);   // Hide the legend
    }

    /**
     * Stores the parsed summary and fills the three figures; sales becomes empty text when the
     * field is absent.
     */
    public void showSummary(JSONObject data) {
        summaryData = JSON.parseObject(data);
        // The Runnable reads the summaryData field rather than the argument, so a later call
        // replaces what an unfinished earlier one would show.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                Double sales = summaryData.getDouble("sales");
                salesView.setText(sales == null ? "" : StringUtil.getString(sales));
                orderQuantityView.setText(StringUtil.getString(summaryData.getInteger("sales_count")));
                unshippedView.setText(StringUtil.getString(summaryData.getInteger("unshipped")));
            }
        });
    }

    /**
     * Rebuilds the order list from scratch on each call instead of appending.
     */
    public void showNewOrders(JSONArray data) {
        newOrders = JSON.parseArray(data);
        runUiThread(new Runnable() {
            @Override
            public void run() {
                orderContainer.removeAllViews();
                // Caps the list at 50 rows: 80 orders show 50, and 12 show 12.
                int num = newOrders.size() < 50 ? newOrders.size() : 50;

                for (int position = 0; position < num; position++) {
                    addOrderItem(position, newOrders.getJSONObject(position));
                }
                // The empty view depends on the rows actually added, because addOrderItem skips
                // null entries; a list of only nulls still shows it.
                orderEmptyView.setVisibility(orderContainer.getChildCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Copies the ranking into a fresh array, so the field never aliases the response, then
     * reverses it into name and total lists for the chart.
     */
    public void showGoodsRank(JSONArray data) {
        goodsRank = new JSONArray();
        goodsRank.addAll(JSON.parseArray(data));
        goodsRank.add(new JSONObject()); //空白占位项，倒序后位于首位
        runUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> names = new ArrayList<String>();
                List<Float> amounts = new ArrayList<Float>();
                // Walking backwards puts the placeholder at index 0 (x = 0) and the last server
                // item at index 1. For example, ranking [A, B, C] becomes names [null, C, B, A]
                // with totals [0, C, B, A], since a missing total_num reads as 0.
                for (int position = goodsRank.size() - 1; position >= 0; position--) {
                    JSONObject goods = JSON.parseObject(goodsRank.getJSONObject(position));
                    names.add(goods.getString("goods_name"));
                    amounts.add(goods.getFloatValue("total_num"));
                }
                setChartData(names, amounts);
            }
        });
    }

    /**
     * Adds one row with shop name, order amount and add time; null items are logged and skipped.
     */
    @SuppressLint("InflateParams")
    private void addOrderItem(int position, JSONObject item) {
        if (item == null) {
            Log.e(TAG, "addView item == null >> return; ");
            return;
        }
        // Inflating with a null parent means the row gets default layout params from addView.
        View orderItemView = inflater.inflate(R.layout.order_item, null);
        ((TextView) orderItemView.findViewById(R.id.tvOrderItemName)).setText(StringUtil.getString(item.getString("shop_name")));
        ((TextView) orderItemView.findViewById(R.id.tvOrderItemAmount)).setText(StringUtil.getString(item.getBigDecimal("order_amount")));
        ((TextView) orderItemView.findViewById(R.id.tvOrderItemTime)).setText(StringUtil.getString(item.getDate("add_time")));
        orderContainer.addView(orderItemView);
    }

    /**
     * Stores both lists for the formatters and the marker, derives axis bounds from the median
     * total, clamps each total into those bounds, then updates the existing data set or creates a
     * new one.
     */
    private void setChartData(List<String> goodsNames, List<Float> goodsTotals) {
        this.goodsNames = goodsNames;
        this.goodsTotals = goodsTotals;

        // Null or empty data returns early after showing the empty view, leaving the chart entries
        // and the bounds unchanged.
        boolean isEmpty = goodsTotals == null || goodsTotals.isEmpty();
        skuEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            Log.i(TAG, "setChart  isEmpty >> return;");
            return;
        }

        // axis bounds follow the number of digits of the median value
        if (!goodsTotals.isEmpty()) {
            List<Float> sortedTotals = new ArrayList<Float>(goodsTotals);
            Collections.sort(sortedTotals);
            // For an even count, the median averages the two middle values. Sorted [0, 5, 40, 120]
            // gives index 1.5, so the median is (5 + 40) / 2 = 22.5; its integer part 22 has 2
            // digits, giving lowerBound 10, upperBound 100 and secondBound 20.
            double index = (sortedTotals.size() - 1) / 2.0;
            float median = (sortedTotals.get((int) Math.floor(index)) + sortedTotals.get((int) Math.ceil(index))) / 2;
            // A median below 1 truncates to 0, which still has one digit, so the bounds become 1
            // and 10.
            int medianLen = String.valueOf((long) median).length();
            lowerBound = (long) Math.pow(10, medianLen - 1);
            upperBound = (long) Math.pow(10, medianLen);
            secondBound = lowerBound * 2;
        }

        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        for (int i = 0; i < goodsTotals.size(); i++) {
            float total = goodsTotals.get(i);
            // Clamping keeps every bar between lowerBound and upperBound long: with bounds 10 and
            // 100, totals 0, 40 and 120 draw as 10, 40 and 100.
            if (total < lowerBound) {
                total = lowerBound;
            } else if (total > upperBound) {
                total = upperBound;
            }
            // Bars sit at x = 0, 10, 20 and so on, matching the division by barSpacing in the
            // formatter and in onValueSelected.
            values.add(new BarEntry(i * barSpacing, total));
        }

        // When the chart already has data, the first data set is reused and only its values
        // change; both the data and the chart must then be told about the change.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The first non-empty data creates a single data set with its colour, value text size
            // and bar width.
            BarDataSet set1 = new BarDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);
            set1.setColors(new int[]{Color.parseColor("#FF90C4FF")});
            set1.setHighLightColor(Color.parseColor("#FF90C4FF"));
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(5);
            data.setBarWidth(2);
            chart.setData(data);
        }
        // Resets zoom and pins the minimum scale to 1, so each new ranking is shown unzoomed.
        chart.resetZoom();
        chart.setScaleMinima(1, 1);
        chart.animateY(0);
    }

    public void initData() {
    }

    public void refresh() {
        fetchData(true);
    }

    /**
     * Does nothing when isAlive() is false. The begin date follows the label: This Week and This
     * Month use the start of that period, and any other text uses the current time, so both dates
     * are today.
     */
    public void fetchData(boolean showProgress) {
        if (isAlive() == false) {
            Log.e(TAG, "refresh  isAlive() == false >> return;");
            return;
        }
        if (showProgress) {
            showProgress();
        }

        String beginTime = StringUtil.getString(salesDateView);
        long beginMillis = System.currentTimeMillis();
        if (beginTime.equals(getString(R.string.This_Week))) {
            beginMillis = QTimeUtil.getWeekStartMillis();
        } else if (beginTime.equals(getString(R.string.This_Month))) {
            beginMillis = QTimeUtil.getMonthStartMillis();
        }
        // Both ends are formatted as yyyy-MM-dd, so the time of day in beginMillis is dropped. The
        // three requests run independently, and every callback path calls dismissProgressDialog() itself.
        ServerPelvoVik.getInstance().getApiService().getOrderCount(dateFormat.format(new Date(beginMillis)), dateFormat.format(new Date()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> bean) {
                        dismissProgressDialog();
                        showSummary(bean == null ? null : bean.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i(TAG, "refresh  order_count  >> onFailure: " + e.getMessage());
                        dismissProgressDialog();
                    }

                    // A business error shows the server message as a short toast after the base
                    // handling runs.
                    @Override
                    protected void onBusinessError(BaseBean<JSONObject> baseBean) {
                        super.onBusinessError(baseBean);
                        dismissProgressDialog();
                        DashboardFragment.this.showShortToast(baseBean == null ? null : baseBean.getMessage());
                    }
                });

        // The new-orders and ranking requests take no date range, so they do not follow the
        // selected period.
        ServerPelvoVik.getInstance().getApiService().getNewOrders()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    public void onSuccess(BaseBean<JSONArray> bean) {
                        dismissProgressDialog();
                        showNewOrders(bean == null ? null : bean.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i(TAG, "refresh  new_order  >> onFailure: " + e.getMessage());
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onBusinessError(BaseBean<JSONArray> baseBean) {
                        super.onBusinessError(baseBean);
                        dismissProgressDialog();
                        DashboardFragment.this.showShortToast(baseBean == null ? null : baseBean.getMessage());
                    }
                });

        ServerPelvoVik.getInstance().getApiService().getGoodsSalesRank()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONArray>() {
                    @Override
                    public void onSuccess(BaseBean<JSONArray> bean) {
                        dismissProgressDialog();
                        showGoodsRank(bean == null ? null : bean.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i(TAG, "refresh  goods_sales_rank  >> onFailure: " + e.getMessage());
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onBusinessError(BaseBean<JSONArray> baseBean) {
                        super.onBusinessError(baseBean);
                        dismissProgressDialog();
                        DashboardFragment.this.showShortToast(baseBean == null ? null : baseBean.getMessage());
                    }
                });
    }

    public void bindListeners() {
        findView(R.id.llDashboardSalesDate).setOnClickListener(this);
    }

    /**
     * Shows the tapped bar's name and raw total in the marker, then sends a tracking event
     * carrying the bar's rank and goods_id.
     */
    @Override
    @SuppressLint("NewApi")
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry == null) {
            Log.e(TAG, "onValueSelected  e == null >>  return;");
            return;
        }
        // Recovers the list index from x; index 0 is the placeholder bar, so taps on it are
        // ignored.
        int index = (int) (entry.getX() / barSpacing);
        if (index <= 0) {
            Log.e(TAG, "onValueSelected  index <= 0 >>  return;");
            return;
        }
        RectF bounds = barBounds;
        chart.getBarBounds((BarEntry) entry, bounds);
        MPPointF position = chart.getPosition(entry, chart.getData().getDataSetByIndex(highlight.getDataSetIndex()).getAxisDependency());

        // The marker gets the unclamped total from goodsTotals, not the bar length.
        marker.setName(goodsNames.get(index));
        marker.setValue(goodsTotals.get(index));
        MPPointF.recycleInstance(position);

        // Converts the chart index back to a 1-based rank in the server list. With three ranked
        // goods, names has 4 entries, so the bar at index 1 gives 4 - 1 = 3, and goodsRank index 2
        // is the third item.
        index = goodsNames == null || goodsNames.isEmpty() ? 0 : (goodsNames.size() - index);
        TrackHelper.track()
                .dimension(1, index > 0 && goodsRank != null ? JSON.parseObject(goodsRank.getJSONObject(index - 1)).getString("goods_id") : null)
                .event("Dashboard", "Click").name("Dashboard_SKU Sales Ranking_Data Bar")
                .value(index <= 0 ? 1f : (float) index)
                .with(App.getInstance().getTracker());
    }

    @Override
    public void onNothingSelected() {
        // nothing to do
    }

    /**
     * Refreshes every time the fragment resumes, so data is reloaded whenever it comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDashboardSalesDate:
                Calendar week = QTimeUtil.getWeekStartCalendar();
                Calendar month = QTimeUtil.getMonthStartCalendar();
                Calendar today = Calendar.getInstance();
                // Shared suffix for both range labels: " to ", today's day of month, the short
                // month name and a closing bracket.
                String date = " to " + today.get(Calendar.DAY_OF_MONTH) + " " + monthNames[today.get(Calendar.MONTH)] + " )";
                // The menu order Today, This Week, This Month must match the dates array in
                // onActivityResult, which maps the returned item id back to a label; request code
                // 1 links the two.
                toActivity(BottomMenuWindow.createIntent(activity,
                        new String[]{getString(R.string.Today),
                                getString(R.string.This_Week) + "( " + week.get(Calendar.DAY_OF_MONTH) + " " + monthNames[week.get(Calendar.MONTH)] + date,
                                getString(R.string.This_Month) + "( 1 " + monthNames[month.get(Calendar.MONTH)] + date}
                ), 1, false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu keeps the current period.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The id defaults to 0, which is Today, when the extra is missing.
                    int id = data.getIntExtra("RESULT_ITEM_ID", 0);
                    data.getStringExtra("RESULT_ITEM");
                    String[] dates = new String[]{getString(R.string.Today), getString(R.string.This_Week), getString(R.string.This_Month)};
                    StatisticsUtil.trackClick("Dashboard", "Dashboard_Date Filter_" + dates[id]);
                    // fetchData compares this label with the string resources to choose the begin
                    // date.
                    salesDateView.setText(dates[id]);
                }
                break;
            default:
                break;
        }
    }
}
