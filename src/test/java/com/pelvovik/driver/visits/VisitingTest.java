/*
 * Robolectric tests of the visiting screen. Each test starts a Host server, logs in as dse and
 * clears the visit tables of the user's Realm. State is seeded locally, by recordVisit storing an
 * unsent record for a plan id, or on the server, by planOnDays. The screen is opened directly or
 * through the main drawer. Tests then check tab contents, read from whichever list a page holds,
 * plus the plan ids stored in Realm, row icons and statuses, and the extras of the started visit
 * screen. A new range goes through the real calendar screen, with its result handed back by hand.
 */
package com.pelvovik.driver.visits;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.activity.SelectTimeActivity;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitPlanDto;
import com.pelvovik.driver.bean.VisitPlanParams;
import com.pelvovik.driver.bean.VisitRecordDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.visit.VisitFragment;
import com.pelvovik.driver.util.RealmUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visiting screen (drawer -> Shop visiting, as dse): its date range, the Planned, Unplanned and
 * To-upload tabs and uploads from them (its search icon: VisitHistoryTest), against the replacement
 * server, whose plans lie around today: 7001 Galaxy -3 days (done), 7002 City Phones -2, 7003 Metro
 * and 7004 Shree today, 7006 Connect Zone +1 (cancelled), 7005 Galaxy +2.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitingTest {
	/**
	 * Computed once per class load. All expected dates and the default range end derive from it.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	private Host host;
	private Realm realm;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		assertTrue(Host.logIn("dse", "dse123"));
		realm = RealmUtil.getUserRealm();
		realm.executeTransaction(r -> {
			r.delete(VisitInfoDto.class);
			r.delete(VisitRecordInfoDto.class);
			r.delete(VisitScoreItemDto.class);
			r.delete(VisitRecordDto.class);
			r.delete(VisitDto.class);
		});
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void drawerOpensTheVisitsOfTheRangeWithTodaysRecordedVisitWaitingForUpload() {
		// Stored before launch, so the screen finds Metro's record when it first loads.
		recordVisit(7003L);
		Activity main = Host.launch(MainActivity.class);
		// Drains the intents the main screen started on its own, so the next one read is the
		// screen the drawer entry opens.
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
			// screens the main screen opened on its own
		}
		((DrawerLayout) main.findViewById(R.id.dl_main_drawer)).openDrawer(GravityCompat.START, false);
		Host.run(200);
		assertTrue(Host.click(main, "Shop visiting"));
		final Activity visiting = Host.follow();
		assertTrue(visiting instanceof VisitingActivity);
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 4));

		// The default range ends two weeks after the next Sunday. TemporalAdjusters.next is
		// strictly after today: on a Wednesday the end is 4+14 = 18 days ahead, and on a Sunday it
		// is 7+14 = 21 days ahead.
		LocalDate end = TODAY.with(TemporalAdjusters.next(DayOfWeek.SUNDAY)).plusWeeks(2);
		assertEquals(Arrays.asList(format(TODAY, "dd"), format(TODAY, "MMMM yyyy"), format(TODAY, "EEEE"),
				format(end, "dd"), format(end, "MMMM yyyy"), format(end, "EEEE")), Arrays.asList(
				text(visiting, R.id.tv_start_day), text(visiting, R.id.tv_start_date), text(visiting, R.id.tv_start_week),
				text(visiting, R.id.tv_end_day), text(visiting, R.id.tv_end_date), text(visiting, R.id.tv_end_week)));
		assertTrue(Host.texts(visiting).containsAll(Arrays.asList("Planned", "Unplanned", "To upload")));
		// From today to the range end, the plans are 7003 and 7004 today, 7006 tomorrow and 7005
		// in two days, shown in that order.
		assertEquals(Arrays.asList("Metro Cell World", "Shree Ganesh Mobiles", "Connect Zone", "Galaxy Mobile Point"),
				shown(page(visiting, 0)));
		// The plans loaded for the range are also stored as VisitInfoDto rows, found by their
		// planDateLoc.
		assertEquals(new HashSet<>(Arrays.asList(7003L, 7004L, 7006L, 7005L)), storedPlanIds(TODAY, end));

		RecyclerView list = page(visiting, 0).findViewById(R.id.recyclerView);
		TextView name = rowAt(list, 0).findViewById(R.id.tv_shop_name);
		// The name row adds the shop's code in parentheses.
		assertEquals("Metro Cell World (MUM-0103)", name.getText().toString());
		// Metro has an unsent record, so its arrow shows the upload icon. Shree has none and shows
		// the visit icon.
		assertEquals(R.mipmap.btn_upload, icon(rowAt(list, 0)));
		assertEquals(R.mipmap.btn_visit, icon(rowAt(list, 1)));
	}

	@Test
	public void aPickedRangeReloadsEveryTab() {
		recordVisit(7003L);
		final Activity visiting = Host.launch(VisitingActivity.class);
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 4));
		// Showing the To upload tab first checks that the new range reaches it too, and not only
		// the Planned tab that the screen opens on.
		Host.click(visiting, "To upload");

		pickRange(visiting, TODAY.minusDays(2), TODAY);

		assertEquals(format(TODAY.minusDays(2), "dd"), text(visiting, R.id.tv_start_day));
		assertEquals(format(TODAY, "dd"), text(visiting, R.id.tv_end_day));
		// From two days ago to today, only Metro has an unsent record.
		assertTrue(Host.until(() -> shown(page(visiting, 2)).equals(Arrays.asList("Metro Cell World"))));
		// The range from -2 to 0 stores the plans of City Phones (7002), Metro (7003) and Shree
		// (7004).
		assertEquals(new HashSet<>(Arrays.asList(7002L, 7003L, 7004L)), storedPlanIds(TODAY.minusDays(2), TODAY));

		Host.click(visiting, "Planned");
		assertTrue(Host.until(() -> shown(page(visiting, 0)).equals(Arrays.asList("City Phones",
				"Metro Cell World", "Shree Ganesh Mobiles"))));
		Host.click(visiting, "Unplanned");
		// Shops with no plan in the new range: Galaxy's plans lie at -3 and +2, and Connect Zone's
		// at +1.
		assertTrue(Host.until(() -> shown(page(visiting, 1)).equals(Arrays.asList("Galaxy Mobile Point",
				"Connect Zone", "Smart Talk Store"))));
	}

	@Test
	public void aRangeTheServerCannotLoadReloadsTheToUploadTabEvenWhenAnotherTabIsShown() throws Exception {
		recordVisit(7003L);
		final Activity visiting = Host.launch(VisitingActivity.class);
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 4));
		Host.click(visiting, "To upload");
		assertTrue(Host.until(() -> shown(page(visiting, 2)).equals(Arrays.asList("Metro Cell World"))));
		// With the server stopped, loading the new range fails.
		host.stop();

		pickRange(visiting, TODAY.minusDays(2), TODAY, "Planned");
		// the kept visits are dropped, and the tab is loaded again from what is left: none
		assertTrue(Host.until(() -> shown(page(visiting, 2)).isEmpty()));
		// A new server is started so that tearDown's host.stop() has one to stop.
		host = new Host().startServer();
	}

	@Test
	public void aPlannedRowOpensItsVisitByItsStatus() {
		final Activity visiting = Host.launch(VisitingActivity.class);
		pickRange(visiting, TODAY.minusDays(3), TODAY.plusDays(2));
		// The range from -3 to +2 covers all six plans, from 7001 to 7005.
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 6));
		RecyclerView list = page(visiting, 0).findViewById(R.id.recyclerView);

		// Galaxy -3 days, done: the recorded visit (14)
		Intent opened = open(list, 0);
		// The order of extras is visit_type, shop_id, visit_id, plan_id, plan_date, retailer_id.
		// Only the done plan carries a visit id (6001).
		assertEquals(Arrays.asList(14, 3101L, 6001L, 7001L, TODAY.minusDays(3).toString(), 5101L), extras(opened));
		assertEquals("Done", status(list, 0));
		// City Phones -2 days, not done: unfinished (15), with the shop
		opened = open(list, 1);
		assertEquals(Arrays.asList(15, 3102L, 0L, 7002L, TODAY.minusDays(2).toString(), 5102L), extras(opened));
		assertEquals("City Phones", opened.getStringExtra("shop_name"));
		assertEquals("Unfinished", status(list, 1));
		// Metro today: a new visit (11), kept as a local visit first
		assertEquals(Arrays.asList(11, 3103L, 0L, 7003L, TODAY.toString(), 5103L), extras(open(list, 2)));
		assertEquals(1, realm.where(VisitDto.class).equalTo("shopId", 3103L).equalTo("visitDate", TODAY.toString()).findAll().size());
		// Connect Zone +1 day, cancelled: nothing opens
		assertNull(open(list, 4));
		assertEquals("Cancelled", status(list, 4));
		// Galaxy +2 days: not due yet (12), with the shop
		opened = open(list, 5);
		assertEquals(Arrays.asList(12, 3101L, 0L, 7005L, TODAY.plusDays(2).toString(), 5101L), extras(opened));
		assertEquals("12 Link Road, Andheri West, Mumbai", opened.getStringExtra("shop_address"));
	}

	@Test
	public void plannedPagesAndAnUploadedRecordIsNoLongerWaiting() throws Exception {
		// 6 shops × 3 days adds 18 plans to the 4 already in the default range, 22 in all. Days 3
		// to 5 always fall inside it, since the range ends at least 15 days ahead.
		planOnDays(3, 4, 5);
		recordVisit(7003L);
		final Activity visiting = Host.launch(VisitingActivity.class);
		final View planned = page(visiting, 0);
		assertTrue(Host.until(() -> shown(planned).size() == 15));
		// a page that failed comes on the next pull
		host.offline(() -> pullUp(planned));
		assertEquals(15, shown(planned).size());
		planOnDays(3, 4, 5);
		pullUp(planned);
		// The second page brings the remaining 7 rows: 15 + 7 = 22.
		assertTrue(Host.until(() -> shown(planned).size() == 22));

		RecyclerView list = planned.findViewById(R.id.recyclerView);
		assertEquals(R.mipmap.btn_upload, icon(rowAt(list, 0)));
		// Row 0 is Metro with its unsent record, so its arrow uploads rather than opening a visit.
		Host.tap(rowAt(list, 0).findViewById(R.id.iv_arrow));
		assertTrue(Host.until(() -> "Upload successful".equals(ShadowToast.getTextOfLatestToast())));
		// After the upload the list reloads from page one (15 rows), and Metro now reads "Done".
		assertTrue(Host.until(() -> shown(planned).size() == 15 && "Done".equals(status(list, 0))));
		assertEquals("Metro Cell World", shown(planned).get(0));
		// A successful upload deletes the local record.
		assertEquals(0, realm.where(VisitRecordInfoDto.class).findAll().size());
	}

	@Test
	public void theArrowOfAVisitListRowStartsTheVisitItsIconShows() {
		recordVisit(7004L);
		final Activity visiting = Host.launch(VisitingActivity.class);
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 4));
		Host.click(visiting, "To upload");
		String[] range = ((VisitingActivity) visiting).getDateRange();
		((VisitFragment) ((FragmentActivity) visiting).getSupportFragmentManager().getFragments().get(2)).loadVisits("All", range[0], range[1]);
		final View all = page(visiting, 2);
		assertTrue(Host.until(() -> shown(all).size() == 4));

		// A ListView child index is the on-screen position. Child 0 is the top row, Metro.
		View metro = ((ListView) all.findViewById(R.id.lvBaseList)).getChildAt(0);
		// The record is for Shree (7004), so Metro has none and shows the visit icon.
		assertEquals(R.mipmap.btn_visit, icon(metro));
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
			// earlier ones
		}
		Host.tap(metro.findViewById(R.id.iv_arrow));
		// Tapping Metro's arrow starts a new visit (type 11) for its plan today.
		assertEquals(Arrays.asList(11, 3103L, 0L, 7003L, TODAY.toString(), 5103L), extras(shadowOf(Host.app()).getNextStartedActivity()));
	}

	@Test
	public void anUnplannedRowOpensThePlanForThatShop() {
		final Activity visiting = Host.launch(VisitingActivity.class);
		Host.click(visiting, "Unplanned");
		final View unplanned = page(visiting, 1);
		// In the default range, these are the shops with no plan. City Phones' plan at -2 lies
		// before the range starts.
		assertTrue(Host.until(() -> shown(unplanned).equals(Arrays.asList("City Phones", "Connect Zone", "Smart Talk Store"))));

		Intent opened = open(unplanned.findViewById(R.id.recyclerView), 0);
		assertEquals(PlanActivity.class.getName(), opened.getComponent().getClassName());
		// The plan screen gets the shop id as a serializable Long.
		assertEquals(3102L, opened.getSerializableExtra("shopId"));
		assertEquals("City Phones", opened.getStringExtra("shopName"));
	}

	@Test
	public void theToUploadTabSendsAFinishedVisitAndDropsIt() {
		recordVisit(7003L);
		final Activity visiting = Host.launch(VisitingActivity.class);
		assertTrue(Host.until(() -> shown(page(visiting, 0)).size() == 4));
		Host.click(visiting, "To upload");
		final View toUpload = page(visiting, 2);
		assertTrue(Host.until(() -> shown(toUpload).equals(Arrays.asList("Metro Cell World"))));

		Host.tap(((ListView) toUpload.findViewById(R.id.lvBaseList)).getChildAt(0).findViewById(R.id.iv_arrow));
		assertTrue(Host.until(() -> "Upload successful".equals(ShadowToast.getTextOfLatestToast())));
		// Once the last row is gone, the page shows its "No shop visits" text.
		assertTrue(Host.until(() -> shown(toUpload).isEmpty() && Host.find(visiting, "No shop visits") != null));
		assertEquals(0, realm.where(VisitRecordInfoDto.class).findAll().size());
		// No stored visit is left with finishStatus -1 after the upload.
		assertEquals(0, realm.where(VisitInfoDto.class).equalTo("finishStatus", -1).findAll().size());
		Host.click(visiting, "Planned");
		// The Planned tab reloads, and Metro's plan at row 0 now reads "Done".
		assertTrue(Host.until(() -> "Done".equals(status(page(visiting, 0).findViewById(R.id.recyclerView), 0))));
	}

	// ------------------------------------------------------------------ helpers

	/** A visit the user finished on this device (four score items) and has not sent yet. */
	private void recordVisit(long planId) {
		VisitRecordInfoDto record = new VisitRecordInfoDto();
		record.setPlanId(planId);
		RealmList<VisitScoreItemDto> items = new RealmList<>();
		for (int i = 0; i < 4; i++) {
			items.add(new VisitScoreItemDto());
		}
		record.setVisitScoreItemDtoList(items);
		// insertOrUpdate copies the unmanaged record into the user's Realm inside a transaction.
		realm.executeTransaction(r -> r.insertOrUpdate(record));
	}

	/** Plans every shop of the user on those days from today, as the app's plan screen sends them. */
	private static void planOnDays(int... days) {
		List<VisitPlanDto> plans = new ArrayList<>();
		for (int day : days) {
			VisitPlanDto plan = new VisitPlanDto();
			// All six of the user's shops, 3101 to 3106, on each given day.
			plan.setShopIds(Arrays.asList(3101L, 3102L, 3103L, 3104L, 3105L, 3106L));
			plan.setPlanDate(TODAY.plusDays(day).toString());
			plans.add(plan);
		}
		VisitPlanParams params = new VisitPlanParams();
		params.setVisitPlanDtos(plans);
		// Same success check as in VisitHistoryTest: the data must be 1.
		assertEquals(1, (int) ServerPelvoVik.getInstance().getApiService().savePlan(params).blockingFirst().getData());
	}

	/** The header's calendar: taps the start day, then the end day, then OK. */
	private static void pickRange(Activity visiting, LocalDate start, LocalDate end) {
		pickRange(visiting, start, end, null);
	}

	/** The same, and then, before the screen hears from the server, taps the tab with that title (when given). */
	private static void pickRange(Activity visiting, LocalDate start, LocalDate end, String tab) {
		Host.tap(visiting.findViewById(R.id.ll_container_date_range));
		Activity calendar = Host.next();
		assertTrue(calendar instanceof SelectTimeActivity);
		tapDay(calendar, start);
		tapDay(calendar, end);
		assertTrue(Host.click(calendar, "OK"));
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(visiting);
		// Hands back the calendar's own result code and intent between a pause and a resume, so
		// the visiting screen handles the new range in its usual lifecycle order.
		shadowOf(visiting).receiveResult(calendar.getIntent(), shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		instrumentation.callActivityOnResume(visiting);
		if (tab != null) {
			assertTrue(Host.click(visiting, tab));
		}
		// Lets the reload start, or fail when the server is stopped, before the caller checks the
		// tabs.
		Host.run(300);
	}

	private static void tapDay(Activity calendar, LocalDate date) {
		MaterialCalendarView widget = calendar.findViewById(R.id.calendarView);
		// Date.valueOf turns the LocalDate into a java.sql.Date for that day, which
		// CalendarDay.from accepts.
		CalendarDay day = CalendarDay.from(Date.valueOf(date));
		// Showing the day's month first makes sure its day view exists to be found.
		widget.setCurrentDate(day);
		Host.run(300);
		View view = dayView(widget, day);
		// A day that is missing or disabled in the calendar fails the test here, before any click.
		assertTrue(view != null && view.isEnabled());
		view.performClick();
		Host.run(200);
	}

	private static View dayView(View view, CalendarDay day) {
		// Day views are matched by simple class name and read through reflection. A shown day view
		// of another date returns null without looking at its children.
		if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
			try {
				java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
				getDate.setAccessible(true);
				return day.equals(getDate.invoke(view)) ? view : null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// A depth-first search over the children. It returns the first matching day, or null when
		// none is found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = dayView(((ViewGroup) view).getChildAt(i), day);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The root view of the tab's page. */
	private static View page(Activity visiting, int tab) {
		return ((FragmentActivity) visiting).getSupportFragmentManager().getFragments().get(tab).getView();
	}

	/** The shops of the rows the page's list holds, in order. */
	private static List<String> shown(View page) {
		List<Object> items = new ArrayList<>();
		ListView listView = page.findViewById(R.id.lvBaseList);
		// The To upload page holds a ListView (lvBaseList), while the other pages hold a
		// RecyclerView with a BaseQuickAdapter. Either way the items are VisitInfoDto.
		if (listView != null) {
			// A ListView with no adapter yet counts as empty, not as an error.
			for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
				items.add(listView.getAdapter().getItem(i));
			}
		} else {
			items.addAll(((BaseQuickAdapter<?, ?>) recycler(page).getAdapter()).getData());
		}
		List<String> names = new ArrayList<>();
		for (Object item : items) {
			names.add(((VisitInfoDto) item).getShopName());
		}
		return names;
	}

	private static RecyclerView recycler(View view) {
		if (view instanceof RecyclerView) {
			return (RecyclerView) view;
		}
		// Depth-first. The first RecyclerView found wins, and null means the page has none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row at that position, scrolled into view. */
	private static View rowAt(RecyclerView list, int position) {
		list.scrollToPosition(position);
		// Without a layout pass after the scroll, the row has no view holder and itemView would
		// throw.
		Host.run(60);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String status(RecyclerView list, int position) {
		TextView status = rowAt(list, position).findViewById(R.id.tv_visit_status);
		// null when the status view is hidden, so a row with no status is told apart from one with
		// empty text.
		return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
	}

	private static int icon(View row) {
		ImageView arrow = row.findViewById(R.id.iv_arrow);
		// The resource id the arrow's drawable was created from, or 0 when the arrow is hidden.
		return arrow.getVisibility() == View.VISIBLE ? shadowOf(arrow.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Taps the row; the screen it opened, or null. */
	private static Intent open(RecyclerView list, int position) {
		// Drains earlier intents, so the result is only what this tap started.
		while (shadowOf(Host.app()).getNextStartedActivity() != null) {
			// earlier ones
		}
		Host.tap(rowAt(list, position));
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	private static List<Object> extras(Intent intent) {
		// The -1 defaults tell a missing long extra apart from one sent as 0, as visit_id is for
		// visits not yet made.
		assertEquals(VisitedDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Arrays.asList(intent.getIntExtra("visit_type", 0), intent.getLongExtra("shop_id", -1), intent.getLongExtra("visit_id", -1),
				intent.getLongExtra("plan_id", -1), intent.getStringExtra("plan_date"), intent.getLongExtra("retailer_id", -1));
	}

	/** Pulls the list up at its end, as for the next page, and waits while the footer shows. */
	private static void pullUp(View page) {
		RecyclerView list = page.findViewById(R.id.recyclerView);
		rowAt(list, list.getAdapter().getItemCount() - 1);
		// Unlike VisitHistoryTest, the drag goes to the page's smartRefreshLayout by id, not to
		// the list's parent.
		final ViewGroup layout = page.findViewById(R.id.smartRefreshLayout);
		float x = layout.getWidth() / 2f;
		long time = android.os.SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, layout.getHeight() * 0.8f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, layout.getHeight() * 0.5f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, layout.getHeight() * 0.2f, 0));
		Host.run(200);
		Host.until(() -> layout.getChildAt(layout.getChildCount() - 1).getVisibility() != View.VISIBLE);
	}

	private Set<Long> storedPlanIds(LocalDate from, LocalDate to) {
		Set<Long> ids = new HashSet<>();
		// Filters stored visits by planDateLoc, compared as java.sql.Date values for the two days.
		for (VisitInfoDto visit : realm.where(VisitInfoDto.class).between("planDateLoc", Date.valueOf(from), Date.valueOf(to)).findAll()) {
			ids.add(visit.getPlanId());
		}
		return ids;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String format(LocalDate date, String pattern) {
		// Month and weekday names are forced to English, matching the app's header texts whatever
		// the default locale.
		return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
	}
}
