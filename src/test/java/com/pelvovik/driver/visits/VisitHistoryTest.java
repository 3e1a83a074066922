/*
 * Robolectric tests of a shop's visit history screen. Each test runs against the server that Host
 * starts, logs in as dse, and empties the visit tables of the user's Realm. The tests seed the
 * server through the API service with sixteen daily plans for shop 3106, plus a recorded visit on
 * the 1st. They then read the tab badges, the plan dates held by the adapters, the date and status
 * texts of rows, and the intents the screen starts. The helpers reach each tab's list through the
 * fragment manager, where fragment index equals tab index. They scroll a row into place before
 * touching it, and fake an upward drag to ask for the next page.
 */
package com.pelvovik.driver.visits;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitPlanDto;
import com.pelvovik.driver.bean.VisitPlanParams;
import com.pelvovik.driver.bean.VisitRecordDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.bean.resp.VisitingHistoryResponse;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.plan.SelectShopActivity;
import com.pelvovik.driver.shopvisit.visithistory.VisitingHistoryActivity;
import com.pelvovik.driver.util.RealmUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop's visit history (VisitingHistoryActivity), opened from the visiting screen's shop search:
 * the badges of its two tabs and this month's plans, in pages of 15, with their status.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitHistoryTest {
	/**
	 * Both dates are computed once when the class loads. Plans fall on FIRST to FIRST+15, so which
	 * rows read "Expired" depends on the day the tests run: on the 10th, the 2nd to the 9th are
	 * before TODAY.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	private static final LocalDate FIRST = TODAY.withDayOfMonth(1);
	/**
	 * Kept so tearDown can stop the same server, and so a test can run a step with it offline.
	 */
	private Host host;
	private Realm realm;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		assertTrue(Host.logIn("dse", "dse123"));
		realm = RealmUtil.getUserRealm();
		// Deleting all five visit classes in one transaction means every test starts with no local
		// visits or records. Badges and statuses then come only from the server and from what the
		// test itself inserts.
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
	public void aShopPickedInTheVisitingSearchShowsItsHistoryWhoseCreatePlanPlansIt() {
		Activity visiting = Host.launch(VisitingActivity.class);
		Host.tap(visiting.findViewById(R.id.edit_data));
		final Activity search = Host.next();
		assertTrue(search instanceof SelectShopActivity);
		// The search screen is told to start from today's date, as an ISO string.
		assertEquals(TODAY.toString(), search.getIntent().getStringExtra("startDate"));
		final RecyclerView shops = search.findViewById(R.id.rv_select_shop);
		// Before any keyword, the user's search lists three shops.
		assertTrue(Host.until(() -> shops.getAdapter().getItemCount() == 3));
		Host.type(search.findViewById(R.id.et_select_shop_keyword), "smart");
		Host.tap(search.findViewById(R.id.iv_select_shop_search));
		assertTrue(Host.until(() -> shops.getAdapter().getItemCount() == 1
				&& "Smart Talk Store".equals(((VisitInfoDto) ((BaseQuickAdapter<?, ?>) shops.getAdapter()).getItem(0)).getShopName())));

		// planned meanwhile, so that the history has this month's plans whatever the day
		planSmartTalkOnTheFirstSixteenDays();
		// Plans are saved on the server after the search has loaded, so the history screen, which
		// loads on open, sees them.
		Host.tap(row(shops, 0));
		final Activity history = Host.next();
		assertTrue(history instanceof VisitingHistoryActivity);
		final TabLayout tabs = history.findViewById(R.id.tabs);
		// Sixteen plans, of which the 1st has a recorded visit: tab 0 counts the 15 not done, tab
		// 1 counts all 16.
		assertTrue(Host.until(() -> "15".equals(badge(tabs, 0)) && "16".equals(badge(tabs, 1))));
		final RecyclerView uncompleted = list(history, 0);
		// The first page holds 15 rows, so all 15 uncompleted plans fit on it.
		assertTrue(Host.until(() -> plans(uncompleted).size() == 15));

		assertTrue(Host.click(history, "Create plan"));
		Intent plan = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), plan.getComponent().getClassName());
		// The plan screen gets the shop id as a serializable Long, so the comparison is with 3106L
		// and not an int.
		assertEquals(Arrays.asList(3106L, "Smart Talk Store"), Arrays.asList(plan.getSerializableExtra("shopId"), plan.getStringExtra("shopName")));
	}

	@Test
	public void theBadgesCountTheMonthsPlansShownInPagesWithTheirStatus() throws Exception {
		planSmartTalkOnTheFirstSixteenDays();
		final Activity history = open(3106L, "Smart Talk Store");
		final TabLayout tabs = history.findViewById(R.id.tabs);
		assertTrue(Host.until(() -> "15".equals(badge(tabs, 0)) && "16".equals(badge(tabs, 1))));

		final RecyclerView uncompleted = list(history, 0);
		assertTrue(Host.until(() -> plans(uncompleted).size() == 15));
		// The uncompleted list runs newest first: row 0 is FIRST+15 (the 16th) and row 14 is
		// FIRST+1 (the 2nd). The 1st is absent because its visit is done.
		assertEquals(Arrays.asList(FIRST.plusDays(15).toString(), FIRST.plusDays(1).toString()), ends(uncompleted));
		for (int row : new int[]{0, 14}) {
			// Row r holds day FIRST+(15-r); for row 14 that is the 2nd. Its status is "Expired" if
			// the day is before today, else "To visit".
			LocalDate day = FIRST.plusDays(15 - row);
			assertEquals(Arrays.asList(day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), day.isBefore(TODAY) ? "Expired" : "To visit"),
					texts(uncompleted, row));
		}

		Host.click(history, "Planned");
		final RecyclerView planned = list(history, 1);
		assertTrue(Host.until(() -> plans(planned).size() == 15));
		// a page that failed comes on the next pull
		host.offline(() -> pullUp(planned));
		assertEquals(15, plans(planned).size());
		planSmartTalkOnTheFirstSixteenDays();
		pullUp(planned);
		// The planned tab has 16 plans, so the second page adds one row.
		assertTrue(Host.until(() -> plans(planned).size() == 16));
		// Newest first, index 15 is the 1st, the only day with a recorded visit, shown as "Done".
		assertEquals(Arrays.asList(FIRST.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "Done"), texts(planned, 15));
	}

	@Test
	public void backFromAVisitWithChangesTheListStartsAgainFromItsFirstPage() {
		planSmartTalkOnTheFirstSixteenDays();
		final Activity history = open(3106L, "Smart Talk Store");
		Host.click(history, "Planned");
		final RecyclerView planned = list(history, 1);
		assertTrue(Host.until(() -> plans(planned).size() == 15));
		pullUp(planned);
		assertTrue(Host.until(() -> plans(planned).size() == 16));

		// Row 15 is the 1st, a done plan, so it opens the recorded visit (type 14) for that date.
		Host.tap(row(planned, 15));
		Intent visit = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(VisitedDetailActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals(14, visit.getIntExtra("visit_type", 0));
		assertEquals(FIRST.toString(), visit.getStringExtra("plan_date"));
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// The result is delivered between a pause and a resume, as the framework would, so the
		// screen's result handling runs in its usual lifecycle order.
		instrumentation.callActivityOnPause(history);
		shadowOf(history).receiveResult(visit, Activity.RESULT_OK, null);
		instrumentation.callActivityOnResume(history);
		// After RESULT_OK the list drops the 16 rows it had and reloads page one: 15 rows again,
		// starting at FIRST+15.
		assertTrue(Host.until(() -> plans(planned).size() == 15 && plans(planned).get(0).equals(FIRST.plusDays(15).toString())));
	}

	@Test
	public void todaysPlanRecordedHereButNotSentIsNotUploaded() {
		// A record stored only in the local Realm for Metro's plan 7003 today, with four empty
		// score items. The server has no such visit.
		VisitRecordInfoDto record = new VisitRecordInfoDto();
		record.setPlanId(7003L);
		record.setVisitScoreItemDtoList(new RealmList<>(new VisitScoreItemDto(), new VisitScoreItemDto(),
				new VisitScoreItemDto(), new VisitScoreItemDto()));
		realm.executeTransaction(r -> r.insertOrUpdate(record));
		final Activity history = open(3103L, "Metro Cell World");
		final TabLayout tabs = history.findViewById(R.id.tabs);
		final RecyclerView uncompleted = list(history, 0);
		// Metro Cell World has one plan in the month, so both badges read 1 and the list has one
		// row.
		assertTrue(Host.until(() -> "1".equals(badge(tabs, 0)) && "1".equals(badge(tabs, 1)) && plans(uncompleted).size() == 1));
		assertEquals("Not uploaded", texts(uncompleted, 0).get(1));

		Host.tap(row(uncompleted, 0));
		Intent visit = shadowOf(Host.app()).getNextStartedActivity();
		// Tapping a plan with an unsent local record opens visit type 13 for that plan id.
		assertEquals(Arrays.asList(13, 7003L), Arrays.asList(visit.getIntExtra("visit_type", 0), visit.getLongExtra("plan_id", 0)));
	}

	// ------------------------------------------------------------------ helpers

	/** Plans Smart Talk Store (3106) on the 1st to the 16th of this month and records the visit of the 1st. */
	private static void planSmartTalkOnTheFirstSixteenDays() {
		// i runs from 0 to 15, giving 16 plan dates, FIRST to FIRST+15, each for shop 3106 only.
		List<VisitPlanDto> days = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			VisitPlanDto day = new VisitPlanDto();
			day.setShopIds(Collections.singletonList(3106L));
			day.setPlanDate(FIRST.plusDays(i).toString());
			days.add(day);
		}
		VisitPlanParams params = new VisitPlanParams();
		params.setVisitPlanDtos(days);
		// blockingFirst waits for the call to finish. The test requires the response data to be 1
		// before going on.
		assertEquals(1, (int) ServerPelvoVik.getInstance().getApiService().savePlan(params).blockingFirst().getData());
		VisitDto visit = new VisitDto();
		visit.setShopId(3106L);
		visit.setVisitDate(FIRST.toString());
		VisitRecordInfoDto record = new VisitRecordInfoDto();
		record.setVisitDto(visit);
		// The visit is recorded on FIRST only, which makes the 1st the one "Done" plan and leaves
		// 15 uncompleted.
		assertTrue(ServerPelvoVik.getInstance().getApiService().saveVisitRecord(record).blockingFirst().isSuccess());
	}

	private static Activity open(long shopId, String shopName) {
		return Host.launch(new Intent(Host.app(), VisitingHistoryActivity.class).putExtra("shop_id", shopId).putExtra("shop_name", shopName));
	}

	private static String badge(TabLayout tabs, int tab) {
		// The badge is the tvUnreadCount text inside the tab's custom view, not the tab title.
		return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tvUnreadCount)).getText().toString();
	}

	private static RecyclerView list(Activity history, int tab) {
		// Assumes the fragment manager lists the pages in tab order, so index 0 is the uncompleted
		// tab and 1 the planned tab.
		return ((FragmentActivity) history).getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerView);
	}

	/** The plan dates of the rows the list holds, in order. */
	private static List<String> plans(RecyclerView list) {
		List<String> dates = new ArrayList<>();
		// getData holds every loaded row, including those scrolled off screen, so the size counts
		// loaded plans, not visible views.
		for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
			dates.add(((VisitingHistoryResponse) item).getPlanDate());
		}
		return dates;
	}

	private static List<String> ends(RecyclerView list) {
		List<String> dates = plans(list);
		// First and last plan dates. This throws on an empty list, so call it only after a load
		// has been awaited.
		return Arrays.asList(dates.get(0), dates.get(dates.size() - 1));
	}

	private static View row(RecyclerView list, int position) {
		// A row that was never laid out has no view holder, and findViewHolderForAdapterPosition
		// would return null. Running the host after the scroll lets layout place it.
		list.scrollToPosition(position);
		Host.run(60);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** What the row shows: its date and its status. */
	private static List<String> texts(RecyclerView list, int position) {
		View row = row(list, position);
		return Arrays.asList(((TextView) row.findViewById(R.id.tv_planned_date)).getText().toString(),
				((TextView) row.findViewById(R.id.tv_visit_status)).getText().toString());
	}

	/** Pulls the list up at its end, as for the next page, and waits while the footer shows. */
	private static void pullUp(RecyclerView list) {
		// Scrolling to the last row first makes the drag happen at the list's end, where it asks
		// for the next page.
		row(list, list.getAdapter().getItemCount() - 1);
		final ViewGroup layout = (ViewGroup) list.getParent();
		float x = layout.getWidth() / 2f;
		long time = android.os.SystemClock.uptimeMillis();
		// The drag goes from 80% to 50% to 20% of the layout's height over 100 ms: an upward pull
		// of 60% of its height.
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, layout.getHeight() * 0.8f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, layout.getHeight() * 0.5f, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, layout.getHeight() * 0.2f, 0));
		Host.run(200);
		// The layout's last child is taken as the loading footer. The until result is not
		// asserted, so a footer that stays shown does not fail here.
		Host.until(() -> layout.getChildAt(layout.getChildCount() - 1).getVisibility() != View.VISIBLE);
	}
}
