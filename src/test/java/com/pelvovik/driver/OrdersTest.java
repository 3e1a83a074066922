/*
 * Drives the courier's order screen against a server started in setUp, through the app's real
 * screens. Each test logs in on the login screen, builds MainActivity and waits until the tab
 * badges read 11, 1 and 1 and the waiting list holds its first 10 rows. Helpers read the screen: a
 * tab's page, its row count, its first shop name and the badge texts. Other helpers read and
 * rewrite the server's order records in place, so a test can act as another device. Gestures are
 * sent as raw touch events, and dialogs are taken from Robolectric's latest-dialog shadow.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.presenter.OrderListPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier's order tabs: lists, paging, refresh, retry, detail, accept, loaded, done, abnormality. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Set in setUp and stopped in tearDown, so each test runs against a server of its own.
	 */
	private Host host;
	/**
	 * Kept so tearDown can walk the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		// The intent the login screen would start next; it is null if logging in did not lead
		// anywhere.
		Intent next = Host.logInOnScreen("courier", "courier123");
		assertTrue(next != null);
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
		// The starting state every test relies on: badges 11, 1 and 1, and only the first 10 of
		// the 11 waiting orders listed.
		assertTrue(Host.until(() -> "11,1,1".equals(counts()) && rows(0) == 10));
		// Drains every activity start queued so far, so that a later getNextStartedActivity
		// returns the start the test itself caused.
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
			// the first-run instructions
		}
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		host.stop();
	}

	/** The view of the tab's page (0 waiting, 1 picking, 2 delivering). */
	private View page(int tab) {
		// The page comes from the pager's adapter by position, so the tab does not have to be
		// selected for its view to be read.
		return ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(tab).getView();
	}

	private RecyclerView list(int tab) {
		return page(tab).findViewById(R.id.recyclerView);
	}

	private int rows(int tab) {
		RecyclerView list = list(tab);
		// A hidden list or one without an adapter counts as 0 rows, which is how a failed load
		// shows up as empty.
		return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
	}

	private String firstShop(int tab) {
		// Child 0 is the first row laid out on screen, not adapter position 0, so after a scroll
		// it can be another order.
		return ((TextView) list(tab).getChildAt(0).findViewById(R.id.tvDeliveryName)).getText().toString();
	}

	private String counts() {
		TabLayout tabs = main.findViewById(R.id.tabs);
		StringBuilder counts = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// The badges are joined in tab order with commas, and an empty badge leaves an empty
			// field; for example, 11 waiting, none picking and 2 delivering read "11,,2".
			counts.append(i > 0 ? "," : "").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvUnreadCount)).getText());
		}
		return counts.toString();
	}

	private String status(long id) {
		// Reads the server's live data, so a status the app changed through a request shows up
		// here at once.
		for (Object order : host.server.data().getJSONArray("orders")) {
			if (((JSONObject) order).getLongValue("id") == id) {
				return ((JSONObject) order).getString("status");
			}
		}
		// Null when no order has that id.
		return null;
	}

	private void setStatus(long id, String status) {
		// Rewrites the record in place; every order with that id is changed, and an unknown id
		// changes nothing.
		for (Object order : host.server.data().getJSONArray("orders")) {
			if (((JSONObject) order).getLongValue("id") == id) {
				((JSONObject) order).put("status", status);
			}
		}
	}

	/** A finger drag over the view, from fromY by dy pixels. */
	private static void drag(View view, float fromY, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten MOVE events at 10 ms steps, each a tenth further along; for fromY 50 and dy 600 they
		// reach 110, 170 and so on up to 650.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + dy * i / 10, 0));
		}
		// UP lands 120 ms after DOWN, at the full distance, and the 300 ms run afterwards lets the
		// layout react to the gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, fromY + dy, 0));
		Host.run(300);
	}

	/**
	 * Pulls the list down. The refresh starts when the spinner's slide ends; Robolectric runs view
	 * animations without telling the view, so its end is told here as the framework does.
	 */
	private void pullDown(int tab) throws Exception {
		ViewGroup swipe = page(tab).findViewById(R.id.swipeRefreshLayout);
		drag(swipe, 50, 600);
		// onAnimationEnd is a protected method declared on View, so it is looked up there and
		// opened with setAccessible before it can be invoked.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		// Only the ImageView children get the call; in this layout that is the refresh spinner
		// whose slide has to end.
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i) instanceof ImageView) {
				end.invoke(swipe.getChildAt(i));
			}
		}
	}

	/** Scrolls to the end of the list and pulls it up. */
	private void pullUp(int tab) {
		// A distance far larger than any list, so the list is at its last row whatever the row
		// heights are.
		list(tab).scrollBy(0, 100000);
		Host.run(100);
		// The drag starts at 600 and goes up by 400, which is the pull-up on the outer refresh
		// layout.
		drag(page(tab).findViewById(R.id.smartRefreshLayout), 600, -400);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void press(AlertDialog dialog, int button) {
		// The 100 ms run gives the click's handlers time to act before the test checks anything.
		dialog.getButton(button).performClick();
		Host.run(100);
	}

	@Test
	public void theTabLoadsMorePagesAndOpensAnOrder() {
		// The first pull-up asks for the next page, which holds only the 11th waiting order.
		pullUp(0);
		assertTrue(Host.until(() -> rows(0) == 11));
		pullUp(0);
		// The second pull-up finds nothing more: the app shows a toast and the count stays at 11.
		assertTrue(Host.until(() -> "No more data".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(11, rows(0));

		// Brings adapter position 0 back on screen, so child 0 is the first order again before it
		// is tapped.
		list(0).scrollToPosition(0);
		Host.run(100);
		Host.tap(list(0).getChildAt(0).findViewById(R.id.rippleLayout));
		Intent detail = shadowOf(Host.app()).getNextStartedActivity();
		// The detail page's address carries the id of the first waiting order.
		assertEquals("http://h5.example/driver/public/driver/index.html#/deliverydetail?deliveryOrderId=880102", detail.getStringExtra("H5URL"));
	}

	@Test
	public void loadingMoreAfterThePushClearedTheListShowsItsFirstPage() {
		// Clears the cached waiting list; the next load-more then has to start again from page
		// one, so 10 rows come back and not a second page.
		OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING); // as a push of type 1 does
		pullUp(0);
		assertTrue(Host.until(() -> rows(0) == 10));
	}

	@Test
	public void pullToRefreshShowsWhatChangedOnTheServer() throws Exception {
		assertEquals("City Phones", firstShop(0));
		// The server now lists the first waiting order as picking, while the app still shows it.
		setStatus(880102, "picking"); // accepted on another device
		pullDown(0);
		// After the refresh that order has left the waiting list, so another shop is first, and
		// the badges move from 11,1 to 10,2.
		assertTrue(Host.until(() -> "Galaxy Mobile Point".equals(firstShop(0)) && "10,2,1".equals(counts())));
	}

	@Test
	public void aFailedLoadOffersRetryWhichLoadsAgain() {
		String server = System.getProperty("driver.server");
		// Port 1 on the loopback address, so the load fails.
		System.setProperty("driver.server", "http://127.0.0.1:1");
		Host.tap(main.findViewById(R.id.refreshFab));
		assertTrue(Host.until(() -> Host.find(main, "Retry") != null));
		// The failed load leaves the list hidden or empty and today's order count at 0.
		assertEquals(0, rows(0));
		assertEquals("0", ((TextView) main.findViewById(R.id.tv_navigation_ordernum)).getText().toString()); // today's count, unknown
		// The address is restored before Retry, so the second load reaches the local server again.
		System.setProperty("driver.server", server);
		Host.click(main, "Retry");
		assertTrue(Host.until(() -> rows(0) == 10 && Host.find(main, "Retry") == null));
	}

	@Test
	public void acceptAsksFirstThenMovesTheOrderToPicking() {
		Host.click(main, "I am coming");
		assertEquals("Are you sure to accept the order?", message(dialog()));
		// Cancelling the confirmation dialog must send nothing; after 500 ms the server still has
		// the order as waiting.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		Host.run(500);
		assertEquals("waiting", status(880102));

		Host.click(main, "I am coming");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Accepting moves one order from waiting to picking, so the badges read 10 and 2 and
		// another shop heads the waiting list.
		assertTrue(Host.until(() -> "10,2,1".equals(counts()) && "Galaxy Mobile Point".equals(firstShop(0))));
		assertEquals("picking", status(880102));
		assertNotNull(Host.find(main, "Order accepted, go go go!"));
		Host.click(main, "Picking");
		assertTrue(Host.until(() -> rows(1) == 2 && "City Phones".equals(firstShop(1))));
	}

	@Test
	public void confirmLoadedAsksFirstThenMovesTheOrderToDelivering() {
		Host.click(main, "Picking");
		// In the starting state the picking tab holds a single order, which is the one shipped
		// below.
		assertTrue(Host.until(() -> rows(1) == 1));
		Host.click(main, "I am shipping");
		assertEquals("Please make sure you have loaded all the goods.", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Shipping empties the picking tab, which leaves its badge blank, and the delivering badge
		// goes from 1 to 2.
		assertTrue(Host.until(() -> "11,,2".equals(counts()) && rows(1) == 0));
		assertEquals("delivering", status(880104));
		assertNotNull(Host.find(main, "Thank you, and drive safely!"));
		Host.click(main, "Delivering");
		assertTrue(Host.until(() -> rows(2) == 2));
	}

	@Test
	public void doneOpensTheDriverCodeAndAbnormalityCallsTheSeller() {
		Host.click(main, "Delivering");
		assertTrue(Host.until(() -> rows(2) == 1));
		Host.click(main, "Done");
		// Done opens the driver code page, not a detail page.
		assertEquals("http://h5.example/driver/public/driver/index.html#/drivercode", shadowOf(Host.app()).getNextStartedActivity().getStringExtra("H5URL"));

		Host.click(main, "Report abnormality");
		// The abnormality dialog shows the seller's number, and confirming it places the call
		// directly while CALL_PHONE is granted.
		assertEquals("9876500002", message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent call = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876500002", call.getDataString());
	}

	@Test
	public void withoutThePhonePermissionTheSellersNumberIsDialled() {
		// Only CALL_PHONE is denied, so confirming makes the app ask for it first.
		shadowOf(Host.app()).denyPermissions(android.Manifest.permission.CALL_PHONE);
		Host.click(main, "Delivering");
		assertTrue(Host.until(() -> rows(2) == 1));
		Host.click(main, "Report abnormality");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		// Builds the reply the system returns to a permission request: the requested names, each
		// marked as denied.
		Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
		// Delivers that reply under the key the platform uses for permission requests, so the
		// activity handles it as if the user had refused.
		shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, denied);
		Host.run(100);
		Intent dial = shadowOf(Host.app()).getNextStartedActivity();
		// Once the permission is refused, the number is opened in the dialer rather than called.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9876500002", dial.getDataString());
	}

	@Test
	public void anOrderTakenMeanwhileIsReportedAndTheListReloaded() {
		// The server already has the order as picking, but the app's list still shows it as
		// waiting.
		setStatus(880102, "picking"); // accepted on another device; still listed here
		Host.click(main, "I am coming");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Accepting fails on the server, and its message is shown as a toast.
		assertTrue(Host.until(() -> "The order is already picking".equals(ShadowToast.getTextOfLatestToast())));
		// The app then reloads the list, which shows the same state as after a pull-to-refresh.
		assertTrue(Host.until(() -> "Galaxy Mobile Point".equals(firstShop(0)) && "10,2,1".equals(counts())));
	}
}
