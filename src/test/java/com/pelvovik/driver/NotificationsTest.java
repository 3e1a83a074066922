/*
 * Logs in as the merchant and opens the notification list from the main screen's forward icon. It
 * checks paging, the unread count in the title, read marking on the server, edit mode with
 * selection and confirmed deletion, the empty view, and retry after a failed load. Unread state
 * and rows are read straight from the replacement server's data to confirm what the app sent.
 * setUp leaves the list's start recorded but not brought up, so each test first calls open or
 * Host.follow to get it.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.NotificationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The merchant's notifications: paged list, unread count, read marking, edit, select, delete, empty view. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private Host host;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		Activity login = Host.launch(LoginActivity.class);
		Host.type(login.findViewById(R.id.userNameEditView).findViewById(R.id.editText), "merchant");
		Host.type(login.findViewById(R.id.passwordEditView).findViewById(R.id.editText), "merchant123");
		Host.tap(login.findViewById(R.id.btnConfirm));
		main = Host.follow();
		Host.run(500);
		// Every other recorded start is brought up and dropped, so the list opened next is the
		// first start left for follow.
		while (Host.next() != null) {
			// nothing else is expected
		}
		Host.tap(main.findViewById(R.id.ivBaseForward));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The list the notification icon opened, once its first page is shown. */
	private static NotificationListActivity open() {
		final NotificationListActivity list = (NotificationListActivity) Host.follow();
		// Either a first row or the empty view counts as loaded, so open also works once all
		// notifications are gone.
		assertTrue(Host.until(() -> rows(list) > 0 || list.findViewById(R.id.rlNotificationEmpty).getVisibility() == View.VISIBLE));
		return list;
	}

	private static int rows(Activity list) {
		ListView view = list.findViewById(R.id.lvBaseList);
		// Returns 0 before an adapter is set, which is the case before the first page arrives.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	private static void scrollToEnd(Activity list) {
		ListView view = list.findViewById(R.id.lvBaseList);
		// Selecting the last row brings the end of the list into view, and the tests expect that
		// to load the next page.
		view.setSelection(rows(list) - 1);
		Host.run(300);
	}

	private static View row(Activity list, int position) {
		ListView view = list.findViewById(R.id.lvBaseList);
		// ListView children exist only for visible rows and start at the first visible position,
		// so the position is shifted by it; a row off screen gives null.
		return view.getChildAt(position - view.getFirstVisiblePosition());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int unreadOnServer() {
		int count = 0;
		for (Object notice : host.server.data().getJSONArray("notifications")) {
			JSONObject n = (JSONObject) notice;
			// Counts only the merchant's notifications that are still unread.
			count += "merchant".equals(n.getString("user")) && n.getIntValue("is_read") == 0 ? 1 : 0;
		}
		return count;
	}

	private static String title(Activity list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tvNotificationViewName)).getText().toString();
	}

	private static void answer(boolean delete) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// true presses the positive button, which deletes, and false presses the negative one,
		// which cancels.
		dialog.findViewById(delete ? R.id.btnAlertDialogPositive : R.id.btnAlertDialogNegative).performClick();
		Host.run(300);
	}

	@Test
	public void theListPagesShowsTheUnreadCountAndMarksShownRowsRead() {
		final NotificationListActivity list = open();
		assertTrue(Host.until(() -> "Notifications(5)".equals(text(list, R.id.tvBaseTitle))));
		// The first page holds 10 rows and the second adds 2, giving 12; showing them is what
		// marks them read on the server.
		assertEquals(10, rows(list));
		assertEquals("New order from City Phones", title(list, 0));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivNotificationViewNew).getVisibility());
		scrollToEnd(list);
		assertTrue(Host.until(() -> rows(list) == 12));
		assertTrue(Host.until(() -> unreadOnServer() == 0));

		list.onBackPressed();
		Host.tap(main.findViewById(R.id.ivBaseForward));
		final NotificationListActivity again = open();
		// With nothing unread, the title drops the bracketed count and the new-item marker is
		// gone.
		assertTrue(Host.until(() -> "Notifications".equals(text(again, R.id.tvBaseTitle))));
		assertEquals(View.GONE, row(again, 0).findViewById(R.id.ivNotificationViewNew).getVisibility());
	}

	@Test
	public void editSelectsARowAndDeletesItAfterConfirming() {
		final NotificationListActivity list = open();
		Host.click(list, "Edit");
		assertTrue(Host.find(list, "Complete") != null && !list.findViewById(R.id.tvNotificationListDelete).isEnabled());
		Host.tap(row(list, 0));
		assertEquals("Delete(1)", text(list, R.id.tvNotificationListDelete));
		Host.click(list, "Delete(1)");
		// Cancelling must leave the row in place.
		answer(false);
		Host.run(500);
		assertEquals("New order from City Phones", title(list, 0));

		Host.click(list, "Delete(1)");
		answer(true);
		// the list comes again from the server, without the deleted row
		assertTrue(Host.until(() -> "New order from Galaxy Mobile Point".equals(title(list, 0))));
		// After the reload no row is selected, so the count is back to 0.
		assertEquals("Delete(0)", text(list, R.id.tvNotificationListDelete));
	}

	@Test
	public void selectAllDeletesEverythingAndLeavesTheEmptyView() {
		final NotificationListActivity list = open();
		scrollToEnd(list);
		assertTrue(Host.until(() -> rows(list) == 12));
		Host.click(list, "Edit");
		// Select all selects every loaded row, which is why both pages are loaded first, giving
		// Delete(12).
		list.findViewById(R.id.llNotificationListSelect).performClick();
		assertTrue(Host.until(() -> "Delete(12)".equals(text(list, R.id.tvNotificationListDelete))));
		Host.click(list, "Delete(12)");
		answer(true);
		assertTrue(Host.until(() -> list.findViewById(R.id.rlNotificationEmpty).getVisibility() == View.VISIBLE));
		assertEquals(0, rows(list));
		// With no rows left, the forward action is hidden as well.
		assertFalse(list.findViewById(R.id.tvNotificationListForward).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedLoadShowsTheErrorAndRetryLoads() {
		String server = System.getProperty("driver.server");
		// The property points at port 1 on the local host while the list starts, so its first load
		// fails. It is restored before Retry, which relies on the address being read for each
		// request.
		System.setProperty("driver.server", "http://127.0.0.1:1");
		final NotificationListActivity list = (NotificationListActivity) Host.follow();
		assertTrue(Host.until(() -> Host.find(list, "Retry") != null));
		System.setProperty("driver.server", server);
		Host.click(list, "Retry");
		assertTrue(Host.until(() -> rows(list) == 10 && Host.find(list, "Retry") == null));
	}
}
