/*
 * Logs in as the courier, the merchant and the dse account on the real Login screen and checks
 * what the main screen shows for each role: the order tabs with their counts, the dashboard alone,
 * or both, depending on the server's permissions. It also hands back location permission answers
 * as the system would, and checks the refresh button and Back. setUp only starts the server; each
 * test chooses whether to grant permissions first, and the location tests do not, so that the app
 * has to ask. Server data is edited in place between steps, and then a reload or a new login makes
 * the app read it.
 */
package com.pelvovik.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.service.HomeLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main by role, its drawer, location permission, the refresh button, the unread badge and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Host host;
	/**
	 * logIn sets this, and each later call overwrites it, so a test that logs in twice must
	 * destroy the first screen itself; tearDown destroys only the last one.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		host.stop();
	}

	/** Logs in on the Login screen and brings up the main screen it opens. */
	private MainActivity logIn(String user, String password) {
		Intent main = Host.logInOnScreen(user, password);
		assertTrue(main != null);
		// setup drives create, start and resume, and run(500) gives the first loads time before
		// the caller checks anything.
		controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		Host.run(500);
		return controller.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Draws some frames, so that the drawer's slide runs to its end. */
	private static void settle(Activity activity) {
		// Drawing advances the drawer's slide animation; twelve frames, each followed by run(50),
		// let the slide reach its end so that isDrawerOpen reflects the final state.
		Bitmap frame = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 12; i++) {
			activity.getWindow().getDecorView().draw(new Canvas(frame));
			Host.run(50);
		}
	}

	private static String tabCounts(Activity main) {
		TabLayout tabs = main.findViewById(R.id.tabs);
		StringBuilder counts = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Joins the badge texts of all tabs with commas. An empty badge leaves nothing between
			// two commas, so 11,,1 means the second tab shows no count.
			counts.append(i > 0 ? "," : "").append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvUnreadCount)).getText());
		}
		return counts.toString();
	}

	private static JSONObject order(Host host, long id) {
		// A linear scan of the server's orders by id; it returns null when no order has that id.
		for (Object order : host.server.data().getJSONArray("orders")) {
			if (((JSONObject) order).getLongValue("id") == id) {
				return (JSONObject) order;
			}
		}
		return null;
	}

	@Test
	public void courierGetsOrderTabsWithCountsAndDrawer() {
		Host.grantAll();
		final MainActivity main = logIn("courier", "courier123");
		// The tab badges and the drawer's order count both come from the server and can arrive at
		// different times, so until waits for both together.
		assertTrue(Host.until(() -> "11,1,1".equals(tabCounts(main)) && "1".equals(text(main, R.id.tv_navigation_ordernum))));
		assertEquals("Orders", text(main, R.id.tvBaseTitle));
		assertTrue(shown(main, R.id.viewpager) && !shown(main, R.id.flMainFragmentContainer));
		assertEquals("courier", text(main, R.id.tv_navigation_username));
		assertEquals("9876500001", text(main, R.id.tv_navigation_phone));
		assertTrue(shown(main, R.id.line_delivery_order) && shown(main, R.id.line_delivery_history) && shown(main, R.id.iv_navigation_qrcode));
		assertFalse(shown(main, R.id.line_delivery_dashboard) || shown(main, R.id.ivBaseForward));

		// The history entry starts another activity whose H5URL extra must end in the delivery
		// status route.
		main.findViewById(R.id.line_delivery_history).performClick();
		Intent history = shadowOf(main).getNextStartedActivity();
		assertTrue(history.getStringExtra("H5URL").endsWith("#/deliverystatus"));
	}

	@Test
	public void merchantGetsTheDashboardAloneWithTheUnreadBadge() {
		Host.grantAll();
		final MainActivity main = logIn("merchant", "merchant123");
		assertTrue(Host.until(() -> "5".equals(text(main, R.id.tvMainNotificationCount)) && shown(main, R.id.tvMainNotificationCount)));
		assertEquals("Dashboard", text(main, R.id.tvBaseTitle));
		assertTrue(shown(main, R.id.flMainFragmentContainer) && !shown(main, R.id.viewpager) && !shown(main, R.id.tabs));
		assertTrue(shown(main, R.id.line_delivery_dashboard) && shown(main, R.id.ivBaseForward));
		assertFalse(shown(main, R.id.line_delivery_order) || shown(main, R.id.line_delivery_history) || shown(main, R.id.iv_navigation_qrcode));

		// everything read elsewhere: back on the screen, the badge goes
		for (Object notice : host.server.data().getJSONArray("notifications")) {
			((JSONObject) notice).put("is_read", 1);
		}
		// Pausing and resuming makes the screen fetch the unread count again, and the badge is
		// expected to hide once that count is zero.
		controller.pause().resume();
		assertTrue(Host.until(() -> !shown(main, R.id.tvMainNotificationCount)));
	}

	@Test
	public void dseGetsTheDashboardEntryOnlyWhenTheServerPermitsIt() {
		Host.grantAll();
		final MainActivity main = logIn("dse", "dse123");
		assertTrue(Host.until(() -> shown(main, R.id.line_delivery_dashboard)));
		assertTrue(shown(main, R.id.viewpager) && shown(main, R.id.ivBaseForward));
		// The drawer entries switch the same screen between the dashboard container and the order
		// pager, and the title follows each switch.
		main.findViewById(R.id.line_delivery_dashboard).performClick();
		assertEquals("Dashboard", text(main, R.id.tvBaseTitle));
		assertTrue(shown(main, R.id.flMainFragmentContainer) && !shown(main, R.id.viewpager));
		main.findViewById(R.id.line_delivery_order).performClick();
		assertEquals("Orders", text(main, R.id.tvBaseTitle));
		controller.pause().stop().destroy();

		// Removing dashboard from the dse account's permissions in the server data changes what
		// the next login receives.
		for (Object account : host.server.data().getJSONArray("accounts")) {
			if ("dse".equals(((JSONObject) account).getString("username"))) {
				((JSONObject) account).getJSONArray("permissions").remove("dashboard");
			}
		}
		MainActivity again = logIn("dse", "dse123");
		// A fixed wait is used instead of until because the entry is already hidden before the
		// data arrives, so until would pass at once. The 1500 ms give the app time to show the
		// entry if the server still allowed it.
		Host.run(1500);
		assertFalse(shown(again, R.id.line_delivery_dashboard));
	}

	/** The user's answer to the screen's last permission request, handed back as the system does. */
	private static String answer(Activity activity, boolean grant) {
		// Answers the last permission request that Robolectric recorded for the activity.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (grant) {
			// Granting in the app's permission state first keeps later permission checks in line
			// with the answer handed back.
			shadowOf(Host.app()).grantPermissions(request.requestedPermissions);
		}
		Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		// The @android:requestPermissions: tag and the two extras are how Activity recognises a
		// permission result and routes it to onRequestPermissionsResult. The results array holds
		// one value, and the first requested permission is returned so callers can tell which
		// request was answered.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result);
		Host.run(100);
		return request.requestedPermissions[0];
	}

	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Null when there is no dialog or it is not showing, so a test can assert that no dialog
		// came up.
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void locationIsAskedCoarseThenFineAndBothGrantedStartTheLocationService() {
		MainActivity main = logIn("courier", "courier123");
		// Starts recorded before the answer are thrown away, so the service start read after each
		// answer is the one that answer caused.
		while (shadowOf(Host.app()).getNextStartedService() != null) {
			// the ones started before the answer
		}
		// Coarse is asked first and fine only after coarse is answered; each grant starts the
		// location service again.
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, answer(main, true));
		assertEquals(HomeLocationService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, answer(main, true));
		assertEquals(HomeLocationService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
		assertNull(dialogMessage());
	}

	@Test
	public void denyingEitherLocationPermissionShowsTheDialogThatClosesTheScreen() {
		MainActivity main = logIn("courier", "courier123");
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, answer(main, false));
		assertEquals("Please allow location access to use this app", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();

		// Second round: coarse is granted and fine is denied, which must close the screen the same
		// way.
		main = logIn("courier", "courier123");
		answer(main, true);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, answer(main, false));
		assertEquals("Please allow location access to use this app", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void refreshButtonReloadsTodaysCountAndTheCurrentTab() {
		Host.grantAll();
		final MainActivity main = logIn("courier", "courier123");
		assertTrue(Host.until(() -> "11,1,1".equals(tabCounts(main)) && "1".equals(text(main, R.id.tv_navigation_ordernum))));
		// Selects the Picking tab so that it is the current tab the refresh button reloads.
		Host.click(main, "Picking");
		// the picked order was delivered meanwhile (completed on another device)
		JSONObject picked = order(host, 880104);
		// Marking order 880104 completed, with a completion time in the yyyy-MM-dd HH:mm:ss form,
		// takes it out of the picking count and into today's count. The expected figures go from
		// 11,1,1 and 1 to 11,,1 and 2.
		picked.put("status", "completed");
		picked.put("completed_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

		Host.tap(main.findViewById(R.id.refreshFab));
		assertTrue(Host.until(() -> "11,,1".equals(tabCounts(main)) && "2".equals(text(main, R.id.tv_navigation_ordernum))));
		// After the reload, the picked order's shop name appears nowhere on the screen.
		assertEquals(null, Host.find(main, "Shree Ganesh Mobiles"));
	}

	@Test
	public void backClosesTheDrawerThenExitsOnASecondPress() {
		Host.grantAll();
		MainActivity main = logIn("courier", "courier123");
		DrawerLayout drawer = main.findViewById(R.id.dl_main_drawer);
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// The toolbar's ImageButton is the navigation button that opens the drawer; every one
		// found is clicked.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		settle(main);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// The first Back only closes the drawer, the second shows the exit hint and keeps the
		// screen, and the third finishes it.
		main.onBackPressed();
		settle(main);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START) || main.isFinishing());
		main.onBackPressed();
		Host.run(100);
		assertTrue(Host.find(main, "Press back again to exit") != null && !main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
