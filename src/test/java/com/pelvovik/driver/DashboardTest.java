/*
 * Drives the dashboard of a merchant who signs in on the real Login screen against a freshly
 * started replacement server. It checks the summary figures, the new-order rows, the sales ranking
 * chart and the chart's marker. setUp waits until both the sales figure and at least one order row
 * are on screen, so no assertion races the first load. Tests edit the server's data in place
 * through host.server.data() and then trigger a reload, or work out the expected figures from that
 * data. tearDown destroys the activity before it stops the server.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.view.XYMarkerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;

import zuo.biao.library.ui.BottomMenuWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant's dashboard: the sales summary by period, the new orders and the sales-ranking chart. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * Owns the replacement server for one test; its data is what the later tests read and edit.
	 */
	private Host host;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		Intent next = Host.logInOnScreen("merchant", "merchant123");
		assertTrue(next != null);
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		// The summary text and the order list are separate views and the tests read both, so both
		// must be filled. until gives up after ten seconds and returns false, which fails the
		// setup here.
		assertTrue(Host.until(() -> !"".equals(text(R.id.tvDashboardSales)) && orderRows() > 0));
	}

	@After
	public void tearDown() {
		// Pausing, stopping and destroying in that order takes the activity through its normal
		// shutdown before the server goes away.
		controller.pause().stop().destroy();
		host.stop();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the children of the new-order container, so it is 0 both before the list loads and
	 * when there are no new orders.
	 */
	private int orderRows() {
		return ((ViewGroup) main.findViewById(R.id.llDashboardOrderContainer)).getChildCount();
	}

	@Test
	public void theDashboardShowsTodaysSummaryTheNewOrdersAndTheRanking() {
		assertEquals("Today", text(R.id.tvDashboardSalesDate));
		assertEquals("165481.0", text(R.id.tvDashboardSales)); // the three orders placed today
		assertEquals("3", text(R.id.tvDashboardOrderQuantity));
		assertEquals("3", text(R.id.tvDashboardOrderUnshipped));
		assertEquals(12, orderRows()); // every order no driver has accepted yet
		View newest = ((ViewGroup) main.findViewById(R.id.llDashboardOrderContainer)).getChildAt(0);
		assertEquals("Metro Cell World", ((TextView) newest.findViewById(R.id.tvOrderItemName)).getText().toString());
		assertEquals("54990.0", ((TextView) newest.findViewById(R.id.tvOrderItemAmount)).getText().toString());
		HorizontalBarChart chart = main.findViewById(R.id.hbcDashboard);
		assertEquals(11, chart.getData().getDataSetByIndex(0).getEntryCount()); // ten goods and the blank first bar
		assertEquals(View.GONE, main.findViewById(R.id.tvDashboardSKUEmpty).getVisibility());
	}

	@Test
	public void theBottomMenuSwitchesTheSummaryToThisMonth() {
		// Tapping the period row starts the bottom menu for a result. Robolectric only records
		// that start, so the test brings the menu up itself from the recorded intent.
		main.findViewById(R.id.llDashboardSalesDate).performClick();
		Host.run(100);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity menu = Robolectric.buildActivity(BottomMenuWindow.class, request.intent).setup().get();
		ListView items = findList(menu.getWindow().getDecorView());
		assertTrue(((TextView) items.getChildAt(2)).getText().toString().startsWith("This Month( 1 "));
		// Clicking position 2 picks the third entry, and as the next assertion expects, it makes
		// the menu finish with its result set.
		items.performItemClick(items.getChildAt(2), 2, 2);
		assertTrue(menu.isFinishing());

		// The result is handed back the way the system would do it: main is paused, receives the
		// menu's result code and intent, then resumes. The label change below shows the result was
		// applied.
		controller.pause();
		shadowOf(main).receiveResult(request.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		controller.resume();
		assertEquals("This Month", text(R.id.tvDashboardSalesDate));

		// The expected figures are rebuilt from the server data rather than fixed, because which
		// orders fall in the current month depends on the day the test runs. add_time is compared
		// as text with the first-of-month string; both begin in a year-month-day form, so text
		// order matches time order.
		String from = LocalDate.now().withDayOfMonth(1).toString();
		int placed = 0;
		BigDecimal sales = BigDecimal.ZERO;
		for (Object each : host.server.data().getJSONArray("orders")) {
			JSONObject order = (JSONObject) each;
			if (order.getLongValue("merchant_id") == 2001 && order.getString("add_time").compareTo(from) >= 0) {
				placed++;
				sales = sales.add(order.getBigDecimal("order_amount"));
			}
		}
		final String count = String.valueOf(placed);
		// Formatting the sum through double gives the form the dashboard shows: a sum of 165481,
		// for example, becomes 165481.0, matching the figure the first test asserts.
		final String total = String.valueOf(sales.doubleValue());
		assertTrue(Host.until(() -> count.equals(text(R.id.tvDashboardOrderQuantity)) && total.equals(text(R.id.tvDashboardSales))));
	}

	/**
	 * Depth-first search for the first ListView in the menu's view tree; it returns null if the
	 * tree has none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void tappingABarShowsItsMarker() throws Exception {
		HorizontalBarChart chart = main.findViewById(R.id.hbcDashboard);
		int count = chart.getData().getDataSetByIndex(0).getEntryCount();
		BarEntry best = chart.getData().getDataSetByIndex(0).getEntryForIndex(count - 1); // the top bar: rank 1
		RectF bar = new RectF();
		chart.getBarBounds(best, bar);
		// A down and an up at the same point 50 ms apart make a tap at the centre of the top bar,
		// which the chart turns into a highlight of that entry.
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
		// Drawing is what refreshes the marker's content for the highlighted entry. The size is
		// clamped to at least 1 because a bitmap of zero width or height cannot be created while
		// the chart is not laid out.
		chart.draw(new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)));

		// The marker is a private field named marker on the fragment in the main container and is
		// read by reflection, so renaming that field breaks this test.
		Field field = main.getSupportFragmentManager().findFragmentById(R.id.flMainFragmentContainer).getClass().getDeclaredField("marker");
		field.setAccessible(true);
		XYMarkerView marker = (XYMarkerView) field.get(main.getSupportFragmentManager().findFragmentById(R.id.flMainFragmentContainer));
		assertEquals("Sales QTY: 17 pcs", marker.titleView.getText().toString());
		assertEquals("Kestrel K2 4GB/64GB", marker.nameView.getText().toString());
	}

	@Test
	public void whenEveryOrderIsAcceptedTheRefreshButtonShowsNoNewOrders() {
		// Every waiting order is moved to picking directly in the server's data, so the next load
		// finds none unaccepted. The app only sees the change once the refresh button is tapped.
		for (Object order : host.server.data().getJSONArray("orders")) {
			if ("waiting".equals(((JSONObject) order).getString("status"))) {
				((JSONObject) order).put("status", "picking");
			}
		}
		Host.tap(main.findViewById(R.id.refreshFab));
		// The empty view must be visible as well as the rows gone, because a zero row count alone
		// also holds before a load finishes.
		assertTrue(Host.until(() -> orderRows() == 0 && main.findViewById(R.id.tvDashboardOrderEmpty).getVisibility() == View.VISIBLE));
		assertEquals("3", text(R.id.tvDashboardOrderUnshipped)); // picked, not yet out for delivery
	}
}
