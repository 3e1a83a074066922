/*
 * Drives planning a visit: from a row of the Unplanned tab, through the date wheel and brand menu,
 * to a saved plan, and shows that the shop moves to the Planned tab. It also covers a save the
 * server rejects and the brand-filtered day list of shops behind the shops row. Setup starts a
 * replacement server, grants permissions and logs the dse in. Results from child screens are
 * delivered by hand with receiveResult. The lists are read from the BaseQuickAdapter data through
 * the helpers at the end, whose tab index 0 is Planned and 1 is Unplanned.
 */
package com.pelvovik.driver.visits;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.activity.SelectShopPlanActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitPlanDto;
import com.pelvovik.driver.bean.VisitPlanInfoDto;
import com.pelvovik.driver.bean.VisitPlanParams;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Planning a visit (PlanActivity): the date wheel, the brand menu, saving after the confirm dialog,
 * a save the server refuses, and the day's shop list behind "Shops" (SelectShopPlanActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
	/**
	 * Read once when the class loads, so the expected dates all use the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
		assertTrue(Host.logIn("dse", "dse123"));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aSavedPlanClosesTheScreenAndMovesTheShopToPlanned() {
		final Activity visiting = Host.launch(VisitingActivity.class);
		Host.click(visiting, "Unplanned");
		// Polls until the Unplanned tab has loaded its three shops, in that order.
		assertTrue(Host.until(() -> shops(visiting, 1).equals(Arrays.asList("City Phones", "Connect Zone", "Smart Talk Store"))));
		RecyclerView unplanned = page(visiting, 1).findViewById(R.id.recyclerView);
		Host.tap(unplanned.findViewHolderForAdapterPosition(0).itemView);
		final Activity plan = Host.next();
		assertEquals("City Phones", text(plan, R.id.tv_selected_shop));
		assertEquals(format(TODAY, "dd MMMM yyyy"), text(plan, R.id.tv_date));

		Host.tap(plan.findViewById(R.id.ll_date_select));
		View wheels = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
		WheelView day = wheels.findViewById(R.id.wl_start_day);
		// Picks the second day on the wheel, or the only one when today is the last day of the
		// month. The wheel starts at today, so on the 15th this gives the 16th.
		day.setCurrentItem(Math.min(1, day.getViewAdapter().getItemsCount() - 1));
		// The plan date is rebuilt from the wheel's chosen day text within the current month.
		LocalDate date = TODAY.withDayOfMonth(Integer.parseInt(day.getViewAdapter().getItemText(day.getCurrentItem()).toString()));
		Host.tap(wheels.findViewById(R.id.tv_ok));
		assertEquals(format(date, "dd MMMM yyyy"), text(plan, R.id.tv_date));
		// Submit stays disabled until a brand is picked.
		assertFalse(plan.findViewById(R.id.btn_ok).isEnabled());
		pickBrand(plan, "Kestrel");
		assertEquals("Kestrel", text(plan, R.id.tvPlanBrand));
		assertTrue(plan.findViewById(R.id.btn_ok).isEnabled());

		confirmSave(plan);
		assertTrue(Host.until(plan::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// The result is delivered between a pause and a resume, as the framework does for a
		// returning activity, so the visiting screen reloads its tabs.
		instrumentation.callActivityOnPause(visiting);
		shadowOf(visiting).receiveResult(plan.getIntent(), shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
		instrumentation.callActivityOnResume(visiting);
		// The planned shop leaves the Unplanned list.
		assertTrue(Host.until(() -> shops(visiting, 1).equals(Arrays.asList("Connect Zone", "Smart Talk Store"))));
		Host.click(visiting, "Planned");
		// The Planned tab shows it with the chosen date.
		assertTrue(Host.until(() -> planned(visiting).contains("City Phones " + date)));
	}

	@Test
	public void aSaveTheServerRefusesKeepsTheScreenOpenWithItsMessage() {
		// Planning all six shops for today through the API leaves the Unplanned tab with only its
		// add-shop row.
		planEveryShopToday();
		final Activity visiting = Host.launch(VisitingActivity.class);
		Host.click(visiting, "Unplanned");
		final View unplanned = page(visiting, 1);
		assertTrue(Host.until(() -> unplanned.findViewById(R.id.rl_add_shop_visit).isShown()));
		Host.tap(unplanned.findViewById(R.id.rl_add_shop_visit));
		final Activity plan = Host.next();
		assertTrue(plan instanceof PlanActivity);
		// Opened from the add-shop row, the plan screen has no shop selected.
		assertEquals("", text(plan, R.id.tv_selected_shop));
		pickBrand(plan, "Nimbus");

		confirmSave(plan);
		// The save goes out with shop 0, and the server's message is shown in a toast and in a
		// "Saving failed" dialog.
		assertTrue(Host.until(() -> "No such shop: 0".equals(ShadowToast.getTextOfLatestToast())
				&& Host.find(plan, "Saving failed") != null));
		assertNull(Host.find(plan, "Saved successfully"));
		// Waits 1.5 s to show that the screen does not close itself after the failure.
		Host.run(1500);
		assertFalse(plan.isFinishing());
	}

	@Test
	public void theShopsRowAsksForABrandThenListsTheDaysShopsOfIt() {
		Activity plan = Host.launch(new Intent(Host.app(), PlanActivity.class).putExtra("shopName", "Smart Talk Store").putExtra("shopId", 3106L));
		Host.tap(plan.findViewById(R.id.ll_select_hint));
		// Without a brand the shops row only shows a toast and starts nothing.
		assertEquals("Please select a brand first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		pickBrand(plan, "Kestrel");
		Host.tap(plan.findViewById(R.id.ll_select_hint));
		// peek leaves the intent in place, so Host.next can still start the activity.
		Intent opened = shadowOf(Host.app()).peekNextStartedActivity();
		final Activity shops = Host.next();
		assertTrue(shops instanceof SelectShopPlanActivity);
		// The day list is requested for today and brand id "12".
		assertEquals(Arrays.asList(TODAY.toString(), "12"), Arrays.asList(opened.getStringExtra("Date"), opened.getStringExtra("INTENT_BRAND_ID")));
		final RecyclerView list = shops.findViewById(R.id.select_recyclerview);
		assertTrue(Host.until(() -> dayShops(list).equals(Arrays.asList("Galaxy Mobile Point", "City Phones", "Shree Ganesh Mobiles", "Smart Talk Store"))));
		// Shree is planned for today (plan 7004): no box to tick
		assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_visit).getVisibility());
		// OK stays disabled until a shop is ticked.
		assertFalse(shops.findViewById(R.id.btn_ok).isEnabled());

		Host.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_visit));
		assertTrue(shops.findViewById(R.id.btn_ok).isEnabled());
		// The search filters the shown rows to names containing the text.
		Host.type(shops.findViewById(R.id.et_search_name), "City");
		Host.tap(shops.findViewById(R.id.iv_search));
		assertEquals(Arrays.asList("City Phones"), dayShops(list));
		Host.tap(shops.findViewById(R.id.btn_ok));
		assertTrue(shops.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shops).getResultCode());
		// the whole day's list is kept, not only the shops the search showed: opened again, the
		// ticked shop comes first
		Activity again = Host.launch(shops.getIntent());
		RecyclerView kept = again.findViewById(R.id.select_recyclerview);
		assertEquals(Arrays.asList("City Phones", "Galaxy Mobile Point", "Shree Ganesh Mobiles", "Smart Talk Store"), dayShops(kept));
		assertTrue(((CheckBox) kept.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_visit)).isChecked());
	}

	@Test
	public void aSearchedRowShowsNothingOfTheShopItShowedBefore() {
		// Edits the server's data in place before the screen asks for it, so the list gets a shop
		// with an empty name and one with zero quantities.
		for (Object shop : host.server.data().getJSONArray("shops")) {
			JSONObject each = (JSONObject) shop;
			if (each.getLongValue("id") == 3101) {
				each.put("name", ""); // a shop with no name yet
			} else if (each.getLongValue("id") == 3106) {
				each.put("current_sale_qty", 0); // nothing sold, no target set
				each.put("target_sale_qty", 0);
			}
		}
		Activity shops = Host.launch(new Intent(Host.app(), SelectShopPlanActivity.class).putExtra("Date", TODAY.toString()).putExtra("INTENT_BRAND_ID", "12"));
		final RecyclerView list = shops.findViewById(R.id.select_recyclerview);
		assertTrue(Host.until(() -> dayShops(list).equals(Arrays.asList("", "City Phones", "Shree Ganesh Mobiles", "Smart Talk Store"))));

		search(shops, "City");
		// The filtered first row shows the searched shop's rate.
		assertEquals("61", rowText(list, 0, R.id.tv_rate));
		search(shops, "");
		// Searching with empty text shows the whole list again, with the shop that has no name
		// first.
		assertEquals("", rowText(list, 0, R.id.tv_shop_name));
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_visit).performClick();
		Host.run(300);
		// Ticking the shop with no name leaves OK disabled.
		assertFalse(shops.findViewById(R.id.btn_ok).isEnabled());
		search(shops, "Smart");
		// The first row now holds the shop with zero quantities and must show an empty rate, not
		// the "61" it showed earlier.
		assertEquals(Arrays.asList("Smart Talk Store", ""), Arrays.asList(dayShops(list).get(0), rowText(list, 0, R.id.tv_rate)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theDateWheelRunsFromTodayToSixMonthsAhead() {
		Activity plan = Host.launch(new Intent(Host.app(), PlanActivity.class).putExtra("shopName", "City Phones").putExtra("shopId", 3102L));
		Host.tap(plan.findViewById(R.id.ll_date_select));
		View wheels = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
		WheelView year = wheels.findViewById(R.id.wl_start_year);
		WheelView month = wheels.findViewById(R.id.wl_start_month);
		WheelView day = wheels.findViewById(R.id.wl_start_day);
		// In the current month the day wheel runs from today to the month's last day.
		assertEquals(Arrays.asList(format(TODAY, "dd"), String.valueOf(TODAY.lengthOfMonth())), ends(day));

		List<String> months = new ArrayList<>(items(month));
		// The year wheel is enabled only when the six months cross into next year. Then the second
		// year's months are appended.
		boolean twoYears = year.isEnabled();
		if (twoYears) {
			year.setCurrentItem(1);
			months.addAll(items(month));
		}
		List<String> sixMonths = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			sixMonths.add(format(TODAY.plusMonths(i), "MMMM"));
		}
		assertEquals(sixMonths, months);
		month.setCurrentItem(month.getViewAdapter().getItemsCount() - 1);
		// The chosen month item is drawn at current_item_text_size. The comparison uses a delta of
		// 0.
		assertEquals(plan.getResources().getDimensionPixelSize(R.dimen.current_item_text_size), currentSize(month), 0);
		LocalDate last = TODAY.plusMonths(5).withDayOfMonth(1);
		// In the last offered month the days run from 01 to that month's length.
		assertEquals(Arrays.asList("01", String.valueOf(last.lengthOfMonth())), ends(day));

		// back to this month, the days start from today again
		year.setCurrentItem(0);
		month.setCurrentItem(0);
		assertEquals(format(TODAY, "dd"), ends(day).get(0));

		// Goes back to the last year and month before OK, so the saved date is the first of the
		// sixth month.
		year.setCurrentItem(twoYears ? 1 : 0);
		month.setCurrentItem(month.getViewAdapter().getItemsCount() - 1);
		Host.tap(wheels.findViewById(R.id.tv_ok));
		assertEquals(format(last, "dd MMMM yyyy"), text(plan, R.id.tv_date));
	}

	// ------------------------------------------------------------------ helpers

	private static void planEveryShopToday() {
		VisitPlanDto today = new VisitPlanDto();
		today.setShopIds(Arrays.asList(3101L, 3102L, 3103L, 3104L, 3105L, 3106L));
		today.setPlanDate(TODAY.toString());
		VisitPlanParams params = new VisitPlanParams();
		params.setVisitPlanDtos(Collections.singletonList(today));
		// The API save reports 1 when it succeeds, and the test requires that.
		assertEquals(1, (int) ServerPelvoVik.getInstance().getApiService().savePlan(params).blockingFirst().getData());
	}

	/** The brand row: the server's brands of the shop in the bottom menu, one of them tapped. */
	private static void pickBrand(Activity plan, String brand) {
		Host.tap(plan.findViewById(R.id.ll_select_brand));
		Activity menu = Host.follow();
		ListView items = find(menu.getWindow().getDecorView(), ListView.class);
		// Taps every row whose item equals the brand, then hands the menu's result back and lets
		// the screen update for 100 ms.
		for (int i = 0; i < items.getCount(); i++) {
			if (brand.equals(items.getItemAtPosition(i))) {
				items.performItemClick(items.getChildAt(i), i, i);
			}
		}
		shadowOf(plan).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		Host.run(100);
	}

	/** OK, then OK in the "Save this plan?" dialog. */
	private static void confirmSave(Activity plan) {
		Host.tap(plan.findViewById(R.id.btn_ok));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks the dialog's message first, so the tap lands in the confirm dialog.
		assertEquals("Save this plan?", ((TextView) dialog.findViewById(R.id.message)).getText().toString().trim());
		// The button labelled OK has the id negativeButton, so its text is checked before the tap.
		Button ok = dialog.findViewById(R.id.negativeButton);
		assertEquals("OK", ok.getText().toString());
		Host.tap(ok);
	}

	private static View page(Activity visiting, int tab) {
		// Gets a tab's page from the fragment manager's list by index.
		return ((FragmentActivity) visiting).getSupportFragmentManager().getFragments().get(tab).getView();
	}

	private static List<String> shops(Activity visiting, int tab) {
		List<String> names = new ArrayList<>();
		RecyclerView list = page(visiting, tab).findViewById(R.id.recyclerView);
		for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
			names.add(((VisitInfoDto) item).getShopName());
		}
		return names;
	}

	private static List<String> planned(Activity visiting) {
		List<String> visits = new ArrayList<>();
		RecyclerView list = page(visiting, 0).findViewById(R.id.recyclerView);
		for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
			// Each entry joins the shop name and the plan date with a space, as aSavedPlan…
			// expects.
			visits.add(((VisitInfoDto) item).getShopName() + " " + ((VisitInfoDto) item).getPlanDate());
		}
		return visits;
	}

	private static List<String> dayShops(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
			names.add(((VisitPlanInfoDto) item).getShopName());
		}
		return names;
	}

	private static void search(Activity shops, String name) {
		Host.type(shops.findViewById(R.id.et_search_name), name);
		Host.tap(shops.findViewById(R.id.iv_search));
	}

	private static String rowText(RecyclerView list, int position, int id) {
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	private static List<String> items(WheelView wheel) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
			items.add(wheel.getViewAdapter().getItemText(i).toString());
		}
		return items;
	}

	/** The text size, in pixels, of the item the wheel has chosen. */
	private static float currentSize(WheelView wheel) {
		// Finds the item view whose trimmed text equals the current item's text and returns its
		// size. It returns 0 when none matches.
		String current = wheel.getViewAdapter().getItemText(wheel.getCurrentItem()).toString();
		for (View item : wheel.getViewAdapter().getItemViews()) {
			if (((TextView) item).getText().toString().trim().equals(current)) {
				return ((TextView) item).getTextSize();
			}
		}
		return 0;
	}

	private static List<String> ends(WheelView wheel) {
		List<String> items = items(wheel);
		// Returns the first and last items, which are the range the wheel offers.
		return Arrays.asList(items.get(0), items.get(items.size() - 1));
	}

	/**
	 * Searches depth first for the first view of the given type, the view itself included. It
	 * returns null when none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String format(LocalDate date, String pattern) {
		// The English locale keeps month names the same as the app's expected text on any machine.
		return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
	}
}
