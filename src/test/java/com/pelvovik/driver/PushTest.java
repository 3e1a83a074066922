/*
 * Feeds push messages straight into the app's messaging service, as the push service would, and
 * checks the on-screen dialogs, the notifications and the screens a tap on them opens. A message
 * is a flat map of key/value pairs; its msg_from and push_type decide what the app does. Each test
 * starts a local server and logs in through the login screen first. The HTTP traffic is tapped for
 * the whole test, so the token test can look for the header it expects. Started activities are
 * read through Robolectric's application shadow and matched by class.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.activity.NotificationListActivity;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.hybrid.YWWebViewActivity;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.push.MyFirebaseInstanceIDService;
import com.pelvovik.driver.push.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the app's messaging service, their notifications, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Host host;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Turned on before the server and the login, so every request of the test is captured;
		// tearDown turns it off again.
		Host.tapHttpLog();
		host = new Host().startServer();
		Host.grantAll();
	}

	private void logIn(String user, String password) {
		Intent next = Host.logInOnScreen(user, password);
		assertTrue(next != null);
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Gives the main screen a second to make its first loads before the queued starts are
		// drained.
		Host.run(1000);
		// Drains the first-run instructions and other queued starts, so started() sees only what
		// the pushes cause.
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
			// the first-run instructions
		}
	}

	@After
	public void tearDown() {
		Host.untapHttpLog();
		host.stop();
	}

	/** A message as the push service hands it to the app. */
	private static void push(String... data) {
		Map<String, String> map = new HashMap<>();
		// Arguments pair up as key, value, key, value; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < data.length; i += 2) {
			map.put(data[i], data[i + 1]);
		}
		// A fresh service is created for every message, so nothing carries over between pushes
		// inside the service.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(map));
		Host.run(300);
	}

	private static Notification notification(int id) {
		// Reads the notification the app posted under that id: the tests find order pushes under 1
		// and new-order and merchant pushes under 0.
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** Taps the notification and brings up the screen it opens. */
	private static Activity tap(Notification notification) throws Exception {
		// Fires the notification's PendingIntent as a tap would; Host.follow then builds the
		// activity it started.
		notification.contentIntent.send();
		return Host.follow();
	}

	/** The next started activity of that kind, skipping others. */
	private static Intent started(Class<?> type) {
		Intent intent;
		// Intents of other kinds are consumed along the way, so a second call cannot find them.
		while ((intent = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			// Intents without a component, such as implicit ones, are skipped.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		// Null when no queued start is of that kind.
		return null;
	}

	private static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void anOrderPushAsksOnScreenAndItsNotificationOpensTheOrder() throws Exception {
		logIn("courier", "courier123");
		push("msg_from", "driver", "push_type", "1", "deliver_state", "waiting", "deliver_order_id", "880101",
				"title", "Order cancelled", "content", "Galaxy Mobile Point cancelled its order");
		// The dialog joins the push's title and content with a newline.
		assertEquals("Order cancelled\nGalaxy Mobile Point cancelled its order", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		String detail = "http://h5.example/driver/public/driver/index.html#/deliverydetail?deliveryOrderId=880101";
		// Confirming the dialog opens the detail page of the order named in deliver_order_id.
		assertEquals(detail, started(YWWebViewActivity.class).getStringExtra("H5URL"));

		Notification notification = notification(1);
		assertEquals("Order cancelled", shadowOf(notification).getContentTitle().toString());
		Activity opened = tap(notification);
		// Tapping the notification brings up MainActivity, which then opens the same order's
		// detail page.
		assertTrue(opened instanceof MainActivity);
		assertEquals(detail, started(YWWebViewActivity.class).getStringExtra("H5URL"));

		// A push without a push_type still shows its dialog, but confirming it opens no web page.
		push("msg_from", "driver", "title", "Note", "content", "A push of no type");
		assertEquals("Note\nA push of no type", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertNull(started(YWWebViewActivity.class));
	}

	@Test
	public void aNewOrderPushMarksTheRefreshButtonUntilTheListIsReloaded() throws Exception {
		logIn("courier", "courier123");
		final View mark = main.findViewById(R.id.ivRefreshPoint);
		assertEquals(View.GONE, mark.getVisibility());
		// Type 0 is a new order: it marks the refresh button and posts notification 0.
		push("msg_from", "driver", "push_type", "0", "title", "New order", "content", "From City Phones");
		assertTrue(Host.until(() -> mark.getVisibility() == View.VISIBLE));
		assertNotNull(notification(0));
		Host.tap(main.findViewById(R.id.refreshFab));
		// Reloading the list through the refresh button clears the mark.
		assertTrue(Host.until(() -> mark.getVisibility() == View.GONE));
	}

	@Test
	public void aMerchantsPushOpensTheNotificationList() throws Exception {
		logIn("merchant", "merchant123");
		// Coming from a merchant, the same type-0 push leads to the notification list rather than
		// the order list.
		push("msg_from", "merchant", "push_type", "0", "title", "New order", "content", "From City Phones");
		Activity opened = tap(notification(0));
		assertTrue(opened instanceof MainActivity);
		assertNotNull(started(NotificationListActivity.class));
	}

	@Test
	public void aVisitPushOpensTheVisit() throws Exception {
		logIn("courier", "courier123");
		// A push from tby carries the visit's ids and names as strings; the app hands them on as
		// typed extras.
		push("msg_from", "tby", "title", "Visit today", "content", "Metro Cell World is planned", "visit_type", "11",
				"shopId", "3103", "planId", "7003", "planDate", "2026-12-15", "shopName", "Metro Cell World");
		Activity opened = tap(notification(1));
		assertTrue(opened instanceof MainActivity);
		Intent visit = started(VisitedDetailActivity.class);
		// The ids arrive as longs and the visit type as an int, so they have to be read with these
		// types.
		assertEquals(3103L, visit.getLongExtra("shop_id", 0));
		assertEquals(7003L, visit.getLongExtra("plan_id", 0));
		assertEquals(11, visit.getIntExtra("visit_type", 0));
		assertEquals("Metro Cell World", visit.getStringExtra("shop_name"));
	}

	@Test
	public void aLoggedInElsewherePushLogsOut() {
		logIn("courier", "courier123");
		// The content is empty; the dialog text below comes from the app.
		push("msg_from", "driver", "push_type", "3", "title", "Logged in elsewhere", "content", "");
		assertEquals("Your account has been logged in on another device", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog opens the login screen, finishes the main screen and ends the
		// session.
		assertTrue(Host.until(() -> started(LoginActivity.class) != null));
		assertTrue(main.isFinishing());
		assertFalse(UserPresenter.getUserBiz().isLoggedIn());
	}

	@Test
	public void theNewTokenIsKeptAndSentAsAHeader() {
		logIn("courier", "courier123");
		FirebaseInstanceId.getInstance().setToken("fcm-token-42");
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
		// The log is cleared after the refresh, so only requests made from here on can match.
		Host.wire.clear();
		Host.tap(main.findViewById(R.id.refreshFab));
		// The refresh request has to carry the token passed to onTokenRefresh in its header.
		assertTrue(Host.until(() -> Host.wire.contains("X-FIREBASE-TOKEN: fcm-token-42")));
	}
}
