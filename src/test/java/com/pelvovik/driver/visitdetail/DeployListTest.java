/*
 * Robolectric tests that drive the visit's list-based sections against a local Host server, then
 * read back from Realm what each submit kept. Each test opens a visit through VisitSteps, follows
 * a section into its screen, fills or deletes rows and submits. It then queries rows by plan id
 * and sqe: 4 for product display, 3 for competitor information and 1 for POSM deployment. The
 * helpers find a row by its position after the header views, scroll it into view first, and read
 * the adapter's JSONObject items. A new Host is started before each test and stopped after it.
 */
package com.pelvovik.driver.visitdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.ModelListActivity;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.bean.VisitImgsEntity;
import com.pelvovik.driver.bean.VisitScoreItemDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list sections of today's visit of Metro Cell World (DeployListActivity): product display
 * with its model picker, competitor information, POSM deployment, rows added and deleted, the
 * checks, the rows kept and handed back to the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeployListTest {
	/**
	 * Started in setUp and stopped in tearDown, so no server outlives a test.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		// startServer returns the started Host, which is kept so tearDown can stop that same
		// instance.
		host = new Host().startServer();
		VisitSteps.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aProductDisplayRowWithASearchedModelIsKeptAndHandedBack() throws Exception {
		VisitedDetailActivity visit = openVisit(7003);
		Activity display = VisitSteps.tapAndFollow(visit, "Product display");
		assertTrue(Host.until(() -> Host.texts(display).contains("Count the demo units of each brand on the counter.")));
		VisitSteps.choose(display, "Brand", "Nimbus");
		Activity models = VisitSteps.tapAndFollow(display, "Model");
		assertTrue(Host.until(() -> Host.texts(models).contains("Nimbus N5 4GB/64GB")));
		// Typing alone does not filter; the Search tap does, and the wait ends once the N5 model
		// has left the list.
		VisitSteps.type(models, R.id.etModelListSearch, "N7");
		Host.click(models, "Search");
		assertTrue(Host.until(() -> !Host.texts(models).contains("Nimbus N5 4GB/64GB")));
		ListView found = models.findViewById(R.id.lvBaseList);
		// The adapter count includes header and footer views (the history sits in a header), so
		// subtracting them leaves only the model rows; exactly one matches "N7".
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		// The asking screen is passed so the picked model is handed back to the display row.
		pickModel(models, display, "Nimbus N7 Pro 8GB/256GB");
		assertEquals("Nimbus N7 Pro 8GB/256GB", text(display, R.id.tvDeployViewModel));
		VisitSteps.addPhoto(display, display.findViewById(R.id.gvDeployView));
		// The counter only changes once the upload finishes, so it is polled rather than read
		// once.
		assertTrue(Host.until(() -> "1/9".equals(text(display, R.id.tvPicturesNum))));
		Host.click(display, "Submit");
		assertTrue(Host.until(display::isFinishing));

		assertEquals("Completed", text(visit, R.id.tv_product_display));
		// Only one row is kept for sqe 4; its brand id "11" is the same id the visit and the model
		// list were opened with.
		List<VisitScoreItemDto> kept = rows(7003, 4);
		assertEquals(1, kept.size());
		assertEquals(Arrays.asList("Nimbus", "11", "Nimbus N7 Pro 8GB/256GB", 8401L), Arrays.asList(kept.get(0).getBrand(),
				kept.get(0).getBrand_id(), kept.get(0).getModel(), kept.get(0).getScoreSettingId()));
	}

	@Test
	public void theModelHistoryKeepsTheLastThreePicksNewestFirst() {
		// Four picks, each on a fresh model list with no asking screen. With three kept newest
		// first, the first pick (N5 4GB/64GB) is pushed out of the history.
		for (String model : new String[]{"Nimbus N5 4GB/64GB", "Nimbus N5 6GB/128GB", "Nimbus N7 Pro 8GB/256GB", "Nimbus Lite 3GB/32GB"}) {
			pickModel(models(), null, model);
		}
		Activity models = models();
		assertEquals(Arrays.asList("Nimbus Lite 3GB/32GB", "Nimbus N7 Pro 8GB/256GB", "Nimbus N5 6GB/128GB"), history(models));
		// This taps the history entry, since click finds the first matching text. Picking from the
		// history moves that model back to the front, as the last assertion shows.
		Host.click(models, "Nimbus N7 Pro 8GB/256GB");
		Host.click(models, "Done");
		assertEquals("Nimbus N7 Pro 8GB/256GB", shadowOf(models).getResultIntent().getStringExtra("RESULT_DATA"));
		assertEquals(Arrays.asList("Nimbus N7 Pro 8GB/256GB", "Nimbus Lite 3GB/32GB", "Nimbus N5 6GB/128GB"), history(models()));
	}

	@Test
	public void aCompetitorRowIsCheckedForBrandOtherNamePosmAndPicture() throws Exception {
		VisitedDetailActivity visit = openVisit(7003);
		Activity competitor = VisitSteps.tapAndFollow(visit, "Competitor information");
		// The checks run in a fixed order of brand, other brand name, POSM and picture; each
		// submit shows only the first failing check and the screen stays open.
		submitAndExpect(competitor, R.string.Please_select_brand_);
		VisitSteps.choose(competitor, "Brand", "Others");
		submitAndExpect(competitor, R.string.please_input_brand_name_when_you_select_others);
		VisitSteps.type(competitor, R.id.tvDeployViewOtherBrand, "Zeta Mobile");
		submitAndExpect(competitor, R.string.Please_select_posm_);
		// POSM cannot be opened before a POSM type is chosen; the tap only shows a toast.
		Host.click(competitor, "POSM");
		assertEquals(competitor.getString(R.string.please_select_posm_type), ShadowToast.getTextOfLatestToast());
		VisitSteps.choose(competitor, "POSM type", "Poster");
		VisitSteps.choose(competitor, "POSM", "Window poster");
		submitAndExpect(competitor, R.string.Please_take_at_least_1_photos_);
		VisitSteps.addPhoto(competitor, competitor.findViewById(R.id.gvDeployView));
		assertTrue(Host.until(() -> "1/9".equals(text(competitor, R.id.tvPicturesNum))));
		Host.click(competitor, "Submit");
		assertTrue(Host.until(competitor::isFinishing));

		assertEquals("Completed", text(visit, R.id.tv_competitor_information));
		VisitScoreItemDto kept = rows(7003, 3).get(0);
		// Choosing "Others" sets isOtherBrand, and the typed name is kept in other, not in brand.
		assertEquals(Arrays.asList("Others", "Zeta Mobile", true, "Poster", "Window poster", 8102L), Arrays.asList(kept.getBrand(),
				kept.getOther(), kept.isOtherBrand(), kept.getDseVisitSettingTypeName(), kept.getPosm(), kept.getScoreSettingId()));
	}

	@Test
	public void posmIsAskedForFirstNoKeepsOneRowAndYesNeedsAPositiveQuantity() throws Exception {
		VisitedDetailActivity visit = openVisit(7003);
		Activity posm = VisitSteps.tapAndFollow(visit, "POSM deployment");
		// The row list stays hidden until POSM is marked as required, and the not-required text is
		// shown in its place.
		assertEquals(View.INVISIBLE, posm.findViewById(R.id.lvBaseList).getVisibility());
		assertTrue(Host.texts(posm).contains(posm.getString(R.string.deploy_not_required)));
		// With nothing to upload, Submit finishes the screen at once, so no polling is needed
		// here.
		Host.click(posm, "Submit");
		assertTrue(posm.isFinishing());
		assertEquals("Completed", text(visit, R.id.tv_posm_deployment));
		assertEquals("No", rows(7003, 1).get(0).getPosmRequired());

		Activity again = VisitSteps.tapAndFollow(visit, "POSM deployment");
		VisitSteps.choose(again, "Tap to select", "Yes");
		assertEquals(View.VISIBLE, again.findViewById(R.id.lvBaseList).getVisibility());
		VisitSteps.choose(again, "Brand", "Kestrel");
		VisitSteps.choose(again, "POSM type", "Standee");
		VisitSteps.choose(again, "POSM", "Floor standee");
		// A row with brand, type and POSM but no quantity fails on the quantity check.
		submitAndExpect(again, R.string.Please_input_a_positive_quantity_);
		Host.click(again, "Quantity");
		// The Quantity row opens an EditDialog; the value goes into its editText and is applied by
		// OK.
		Host.type(((com.pelvovik.driver.view.EditDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).editText, "2");
		Host.click(again, "OK");
		assertEquals("2", text(again, R.id.tvDeployViewQuantity));
		VisitSteps.addPhoto(again, again.findViewById(R.id.gvDeployView));
		assertTrue(Host.until(() -> "1/9".equals(text(again, R.id.tvPicturesNum))));
		Host.click(again, "Submit");
		assertTrue(Host.until(again::isFinishing));

		// Answering "Yes" replaces the earlier "No" entry: the plan still has one sqe 1 row, now
		// carrying the deployment fields.
		List<VisitScoreItemDto> kept = rows(7003, 1);
		assertEquals(1, kept.size());
		assertEquals(Arrays.asList("Yes", "Kestrel", "Floor standee", "2", 8103L), Arrays.asList(kept.get(0).getPosmRequired(),
				kept.get(0).getBrand(), kept.get(0).getPosm(), kept.get(0).getQuantity(), kept.get(0).getScoreSettingId()));
	}

	@Test
	public void rowsAreAddedAndDeletedAndTheScreenIsWhatIsKept() {
		// A row kept for the other plan shows that the deletes below on plan 7003 leave it alone
		// (checked at the end).
		Activity otherPosm = VisitSteps.tapAndFollow(openVisit(7004), "POSM deployment");
		Host.click(otherPosm, "Submit");
		assertEquals(1, rows(7004, 1).size());
		// Two rows are seeded directly in Realm with ids 1 and 2, as if they had been submitted
		// earlier.
		keepDisplayRow(7003, 1, "Nimbus N5 4GB/64GB");
		keepDisplayRow(7003, 2, "Nimbus N7 Pro 8GB/256GB");

		Activity display = VisitSteps.tapAndFollow(openVisit(7003), "Product display");
		ListView list = display.findViewById(R.id.lvBaseList);
		// The seeded rows load asynchronously; the wait ends when exactly those two rows are
		// listed.
		assertTrue(Host.until(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// The forward icon appends an empty row, which shows as "" because its JSONObject has no
		// model.
		assertTrue(Host.tap(display.findViewById(R.id.ivBaseForward)));
		assertEquals(Arrays.asList("Nimbus N5 4GB/64GB", "Nimbus N7 Pro 8GB/256GB", ""), shownModels(list));
		// Rows are deleted from the bottom up, so removing row 2 first leaves row 1 at the same
		// position.
		delete(display, list, 2);
		delete(display, list, 1);
		assertEquals(Arrays.asList("Nimbus N5 4GB/64GB"), shownModels(list));
		Host.click(display, "Submit");
		assertTrue(Host.until(display::isFinishing));

		// Realm matches the screen: the row with id 2 is gone and the one with id 1 is kept.
		List<VisitScoreItemDto> kept = rows(7003, 4);
		assertEquals(1, kept.size());
		assertEquals("Nimbus N5 4GB/64GB", kept.get(0).getModel());
		assertEquals(1, rows(7004, 1).size());
	}

	@Test
	public void rowsAddedTogetherKeepTheirOwnIdsSoDeletingOneKeepsTheOther() throws Exception {
		Activity display = VisitSteps.tapAndFollow(openVisit(7003), "Product display");
		ListView list = display.findViewById(R.id.lvBaseList);
		assertTrue(Host.tap(display.findViewById(R.id.ivBaseForward)));
		// Both rows are filled the same way: brand Nimbus from the followed picker window, then a
		// photo whose upload is awaited through that row's own counter.
		for (int row = 0; row < 2; row++) {
			assertTrue(Host.tap(row(list, row).findViewById(R.id.llDeployViewBrand)));
			VisitSteps.pick(display, Host.follow(), "Nimbus");
			VisitSteps.addPhoto(display, row(list, row).findViewById(R.id.gvDeployView));
			// A final copy of the loop index, because the lambda below needs an effectively final
			// value.
			final int added = row;
			assertTrue(Host.until(() -> "1/9".equals(((TextView) row(list, added).findViewById(R.id.tvPicturesNum)).getText().toString())));
		}
		Host.click(display, "Submit");
		assertTrue(Host.until(display::isFinishing));
		// Two kept rows show that the rows added in one session were given different ids and did
		// not overwrite each other.
		assertEquals(2, rows(7003, 4).size());

		Activity again = VisitSteps.tapAndFollow(openVisit(7003), "Product display");
		ListView kept = again.findViewById(R.id.lvBaseList);
		assertTrue(Host.until(() -> kept.getAdapter().getCount() == 2 + kept.getHeaderViewsCount() + kept.getFooterViewsCount()));
		// Leaving with back rather than Submit still drops one row in Realm, so the delete is
		// stored when it is confirmed.
		delete(again, kept, 1);
		again.onBackPressed();
		assertEquals(1, rows(7003, 4).size());
	}

	/** Today's visit of the plan (7003 Metro Cell World, 7004 Shree Ganesh Mobiles), the shop set open. */
	private static VisitedDetailActivity openVisit(long planId) {
		// Any plan id other than 7003 opens the 7004 visit, whatever id was passed.
		VisitedDetailActivity visit = planId == 7003 ? VisitSteps.openMetro(11)
				: VisitSteps.open(11, 3104, 0, 7004, VisitSteps.TODAY, 5104);
		VisitSteps.choose(visit, "Shop status", "Open");
		return visit;
	}

	private static Activity models() {
		// Opens the model list for brand id "11" and waits until the models from the server are
		// shown.
		Activity models = Host.launch(ModelListActivity.createIntent(Host.app(), "11"));
		assertTrue(Host.until(() -> Host.texts(models).contains("Nimbus Lite 3GB/32GB")));
		return models;
	}

	/** Taps the model in the list (not the history), then Done; the model goes to the screen that asked. */
	private static void pickModel(Activity models, Activity asking, String model) {
		ListView list = models.findViewById(R.id.lvBaseList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.tvModelView);
			// The history header is at position 0, so requiring a position above 0 taps the list
			// entry and not the matching history entry. Only children currently laid out are
			// scanned.
			if (name != null && model.contentEquals(name.getText()) && list.getPositionForView(list.getChildAt(i)) > 0) {
				list.performItemClick(list.getChildAt(i), list.getPositionForView(list.getChildAt(i)), 0);
			}
		}
		Host.click(models, "Done");
		// Done finishes the list at once; the result is handed to the asking screen only if there
		// is one.
		assertTrue(models.isFinishing());
		if (asking != null) {
			VisitSteps.giveBack(models, asking);
		}
	}

	/** The models of the history (Recent) at the top of the list. */
	private static List<String> history(Activity models) {
		List<String> names = new ArrayList<>();
		// The header container holds the history entries in display order, newest first.
		ViewGroup box = models.findViewById(R.id.llModelHeaderViewContainer);
		for (int i = 0; i < box.getChildCount(); i++) {
			names.add(((TextView) box.getChildAt(i).findViewById(R.id.tvModelView)).getText().toString());
		}
		return names;
	}

	private static void submitAndExpect(Activity screen, int message) {
		Host.click(screen, "Submit");
		// Checks the latest toast against the expected message and that the check kept the screen
		// open.
		assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** The model of each row of the list. */
	private static List<String> shownModels(ListView list) {
		// Lets pending UI work run before the adapter is read.
		Host.run(200);
		List<String> models = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Items are read from the adapter, not the views, so rows that are off screen are
			// included too; a row without a model gives "".
			models.add(String.valueOf(((JSONObject) list.getAdapter().getItem(i)).getOrDefault("model", "")));
		}
		return models;
	}

	/** The view of the row at the position (from 0), scrolled into view. */
	private static View row(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		// setSelection scrolls the row into view; the child index is then the position relative to
		// the first visible one.
		list.setSelection(position);
		Host.run(200);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the delete icon of the row at the position (from 0) and confirms. */
	private static void delete(Activity screen, ListView list, int row) {
		assertTrue(Host.tap(row(list, row).findViewById(R.id.ivDeployViewDelete)));
		assertTrue(Host.click(screen, "OK"));
		// Gives the list time to refresh after the confirmed delete before the next row lookup.
		Host.run(300);
	}

	/** A product display row as the screen keeps it once submitted. */
	private static void keepDisplayRow(long planId, long id, String model) {
		VisitScoreItemDto row = new VisitScoreItemDto();
		row.setId(id);
		row.setPlanId(planId);
		// Uses sqe 4 and setting 8401, as a submitted product display row does, so the screen
		// loads it as one of its own.
		row.setSqe(4);
		row.setBrand("Nimbus");
		row.setBrand_id("11");
		row.setModel(model);
		row.setScoreSettingId(8401L);
		RealmList<VisitImgsEntity> pictures = new RealmList<>();
		VisitImgsEntity picture = new VisitImgsEntity();
		picture.setUrl("http://files.example/v1/fastdfs/files/seed/display-3101.jpg");
		pictures.add(picture);
		row.setVisitImgs(pictures);
		// insertOrUpdate replaces any stored row with the same id.
		VisitSteps.realm().executeTransaction(r -> r.insertOrUpdate(row));
	}

	private static List<VisitScoreItemDto> rows(long planId, int sqe) {
		// Returns the matching rows straight from Realm, so the results reflect what the screens
		// wrote.
		return VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", sqe).findAll();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
