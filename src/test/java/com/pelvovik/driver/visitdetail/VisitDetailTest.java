/*
 * Drives the visit detail screen through its main paths against a replacement server: a new visit
 * whose sections unlock once the shop status is Open, a finished visit read back from the server,
 * a draft kept on back, a submit that reaches the server, and one that is kept for later upload.
 * Setup starts the server and logs in through VisitSteps, which empties every stored visit table
 * so tests do not see each other's records. Sections are seeded straight into the user Realm with
 * saveSection, which stores them apart under the plan, or inside a record's own list. keepDraft
 * seeds a whole record. serverRecord reads back what the server holds for a plan.
 */
package com.pelvovik.driver.visitdetail;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.DeployListActivity;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.bean.VisitFeedbackDto;
import com.pelvovik.driver.bean.VisitImgsEntity;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.service.HomeLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen of a shop visit, opened as the visiting screen's rows open it: a new visit of
 * today, a finished one loaded from the server, a kept draft, and a submit that succeeds or fails
 * and then waits for upload.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitDetailTest {
	/**
	 * Reassigned inside aFailedSubmit… after the server is restarted, so tearDown always stops the
	 * server that is running.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		VisitSteps.logIn();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void aNewVisitTakesTheShopFromTheServerAndOpensItsSectionsOnceTheShopIsOpen() {
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		// The shop name arrives asynchronously from the server, so the test polls for it before
		// reading the other labels.
		assertTrue(Host.until(() -> "Metro Cell World (5103)".equals(text(visit, R.id.tv_shop_name))));
		assertEquals("B", text(visit, R.id.tv_grade));
		// With the shop still Closed, every section reads "Not needed" except the first, and
		// Submit stays disabled.
		assertEquals(Arrays.asList("Closed", "Uncompleted", "Not needed", "Not needed", "Not needed"), labels(visit));
		assertFalse(visit.findViewById(R.id.btn_ok).isEnabled());

		Host.click(visit, "Product display");
		assertEquals(visit.getString(R.string.Please_open_shop), ShadowToast.getTextOfLatestToast());
		// A tap on a section while closed only shows the toast; no screen is started.
		assertNull(Host.next());
		Activity menu = VisitSteps.tapAndFollow(visit, "Shop status");
		Host.click(menu, "Cancel");
		// Cancel leaves the menu without a choice, so handing its result back keeps the status at
		// Closed.
		VisitSteps.giveBack(menu, visit);
		assertEquals("Closed", labels(visit).get(0));

		VisitSteps.choose(visit, "Shop status", "Open");
		// Choosing Open turns all four sections to Uncompleted and lets them open their screens.
		assertEquals(Arrays.asList("Open", "Uncompleted", "Uncompleted", "Uncompleted", "Uncompleted"), labels(visit));
		assertTrue(VisitSteps.tapAndFollow(visit, "Product display") instanceof DeployListActivity);
	}

	@Test
	public void aFinishedVisitIsLoadedFromTheServerWithTheStarsOfEachSection() {
		// Mode 14 with an existing visit id (6001) and a day three days back loads a finished
		// visit of plan 7001 for shop 3101.
		VisitedDetailActivity visit = VisitSteps.open(14, 3101, 6001, 7001, LocalDate.now().minusDays(3).toString(), 5101);
		// The feedback issue is polled as the sign that the record has been loaded.
		assertTrue(Host.until(() -> "Demo unit of N7 Pro missing".equals(text(visit, R.id.tv_issue))));
		assertEquals("Galaxy Mobile Point (5101)", text(visit, R.id.tv_shop_name));
		assertEquals(Arrays.asList("Open", "Completed", "Completed", "Completed", "Completed"), labels(visit));
		assertEquals("Asked the distributor to send one this week", text(visit, R.id.tv_action));
		assertEquals(View.GONE, visit.findViewById(R.id.btn_ok).getVisibility());
		// Loading the finished visit stores its four section items in the Realm under plan 7001.
		assertEquals(4, VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", 7001L).findAll().size());

		Activity signage = VisitSteps.tapAndFollow(visit, "Front signage");
		assertEquals(5, VisitSteps.stars(signage.findViewById(R.id.rlItem1)));
		assertTrue(Host.texts(signage).containsAll(Arrays.asList("Nimbus", "Signboard lit and clean", "1/9")));
		// The section screens of a finished visit hide their submit view, so they are read-only.
		assertEquals(View.GONE, signage.findViewById(R.id.tvDeploySubmit).getVisibility());
		Activity posm = VisitSteps.tapAndFollow(visit, "POSM deployment");
		assertEquals(Arrays.asList(2, 1), Arrays.asList(VisitSteps.stars(posm.findViewById(R.id.rlItem2)),
				VisitSteps.stars(posm.findViewById(R.id.rlItem3))));
		assertTrue(Host.texts(posm).containsAll(Arrays.asList("Nimbus", "A2 launch poster", "Poster", "2")));
		Activity display = VisitSteps.tapAndFollow(visit, "Product display");
		assertEquals(2, VisitSteps.stars(display.findViewById(R.id.rlItem1)));
		assertTrue(Host.texts(display).contains("Nimbus N5 4GB/64GB"));
	}

	@Test
	public void aSubmittedVisitCarriesThePositionOfTheLocationServiceAndShowsDone() {
		// The location service is started and fed a fix. Running the looper for 300 ms lets it
		// take the fix before the visit is submitted.
		Robolectric.buildService(HomeLocationService.class).create().startCommand(0, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.1872);
		here.setLongitude(72.8484);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Host.run(300);
		saveSection(7003, 2, "Nimbus");

		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		// With the shop Closed, only the one saved section counts and the rest read "Not needed",
		// yet Submit still goes through.
		assertEquals(Arrays.asList("Closed", "Completed", "Not needed", "Not needed", "Not needed"), labels(visit));
		Host.click(visit, "Submit");
		assertTrue(Host.until(visit::isFinishing));
		assertEquals(visit.getString(R.string.upload_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(visit).getResultCode());
		// A successful upload removes the plan's separately stored section items.
		assertEquals(0, VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", 7003L).findAll().size());

		JSONObject record = serverRecord(7003);
		assertEquals("Closed", record.getString("shopStatus"));
		// The address sent with the visit is the fix simulated at the start.
		assertEquals(Arrays.asList("19.1872", "72.8484"), Arrays.asList(
				record.getJSONObject("visitDto").getJSONArray("visitAddresses").getJSONObject(0).getString("latitude"),
				record.getJSONObject("visitDto").getJSONArray("visitAddresses").getJSONObject(0).getString("longitude")));
		assertEquals(1, record.getJSONArray("visitScoreItemDtoList").size());
		Activity visiting = Host.launch(VisitingActivity.class);
		// The visiting screen lists the shop under its code, MUM-0103, and marks it Done.
		assertTrue(Host.until(() -> Host.texts(visiting).containsAll(Arrays.asList("Metro Cell World (MUM-0103)", "Done"))));
	}

	@Test
	public void backKeepsADraftThatReopensInProgress() {
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		VisitSteps.choose(visit, "Shop status", "Open");
		saveSection(7003, 2, "Nimbus");
		visit.onBackPressed();
		assertTrue(visit.isFinishing());
		// Back stores exactly one record for the plan, with the Open status chosen on the screen.
		List<VisitRecordInfoDto> kept = VisitSteps.realm().where(VisitRecordInfoDto.class).equalTo("planId", 7003L).findAll();
		assertEquals(1, kept.size());
		assertEquals("Open", kept.get(0).getShopStatus());

		VisitedDetailActivity again = VisitSteps.openMetro(11);
		assertEquals(Arrays.asList("Open", "Completed", "Uncompleted", "Uncompleted", "Uncompleted"), labels(again));
		// Three sections are still Uncompleted, so Submit stays disabled on the reopened draft.
		assertFalse(again.findViewById(R.id.btn_ok).isEnabled());
	}

	@Test
	public void aFailedSubmitIsKeptOnceAndWaitsForUploadWithItsFeedback() throws Exception {
		keepDraft(7003, "Open", "Shelf half empty", "Called the distributor");
		// Saves all four sections with sqe 1 to 4, so every label reads Completed.
		for (int sqe = 1; sqe <= 4; sqe++) {
			saveSection(7003, sqe, "Kestrel");
		}
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		assertEquals(Arrays.asList("Open", "Completed", "Completed", "Completed", "Completed"), labels(visit));
		// Stopping the server makes the submit fail. The screen still finishes with RESULT_OK and
		// keeps the record.
		host.stop();
		Host.click(visit, "Submit");
		assertTrue(Host.until(visit::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(visit).getResultCode());
		List<VisitRecordInfoDto> kept = VisitSteps.realm().where(VisitRecordInfoDto.class).equalTo("planId", 7003L).findAll();
		assertEquals(1, kept.size());
		// The kept record holds the four items once, and the four stored apart remain as well.
		assertEquals(4, kept.get(0).getVisitScoreItemDtoList().size());
		assertEquals(4, VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", 7003L).findAll().size());

		// A new server is started and stored in host, so the later serverRecord call and tearDown
		// use it.
		host = new Host().startServer();
		Activity visiting = Host.launch(VisitingActivity.class);
		assertTrue(Host.until(() -> Host.texts(visiting).contains("Metro Cell World (MUM-0103)")));
		Host.click(visiting, "To upload");
		// On the "To upload" tab the same shop is shown without the space before the code.
		assertTrue(Host.until(() -> Host.texts(visiting).contains("Metro Cell World(MUM-0103)")));

		// Mode 13 opens the record that is waiting for upload, with the feedback kept in the
		// draft.
		VisitedDetailActivity waiting = VisitSteps.openMetro(13);
		assertEquals(Arrays.asList("Open", "Completed", "Completed", "Completed", "Completed"), labels(waiting));
		assertEquals("Shelf half empty", text(waiting, R.id.tv_issue));
		Host.click(waiting, "Submit");
		assertTrue(Host.until(waiting::isFinishing));
		assertEquals(waiting.getString(R.string.upload_successful), ShadowToast.getTextOfLatestToast());
		JSONObject record = serverRecord(7003);
		assertEquals(4, record.getJSONArray("visitScoreItemDtoList").size());
		// Four items reach the server, and the expected total score is 4.
		assertEquals(4, record.getJSONObject("visitScoreDto").getIntValue("totalScore"));
		assertEquals("Called the distributor", record.getJSONObject("visitFeedbackDto").getString("action"));
	}

	@Test
	public void aWaitingRecordSendsTheSectionsItHoldsThatAreNotStoredApart() {
		VisitRecordInfoDto record = new VisitRecordInfoDto();
		record.setPlanId(7003L);
		record.setVisitId(System.currentTimeMillis());
		record.setShopStatus("Open");
		RealmList<VisitScoreItemDto> items = new RealmList<>();
		// The order 2, 4, 1 is deliberately unsorted. The server should still receive all three.
		for (int sqe : new int[]{2, 4, 1}) {
			items.add(section(sqe, "Nimbus"));
		}
		record.setVisitScoreItemDtoList(items);
		VisitSteps.realm().executeTransaction(r -> r.insertOrUpdate(record));

		VisitedDetailActivity waiting = VisitSteps.openMetro(13);
		Host.click(waiting, "Submit");
		assertTrue(Host.until(waiting::isFinishing));
		assertEquals(waiting.getString(R.string.upload_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(3, serverRecord(7003).getJSONArray("visitScoreItemDtoList").size());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The shop status and the four section labels: signage, product display, competitor, POSM. */
	private static List<String> labels(Activity visit) {
		// The order is status, then the signage, product display, competitor and POSM labels,
		// matching the lists the tests compare against.
		return Arrays.asList(text(visit, R.id.tvVisitDetailStatus), text(visit, R.id.tv_front_signage),
				text(visit, R.id.tv_product_display), text(visit, R.id.tv_competitor_information),
				text(visit, R.id.tv_posm_deployment));
	}

	/** A section's item as its screen saves it for the plan: brand, a picture, the setting. */
	private static void saveSection(long planId, int sqe, String brand) {
		VisitScoreItemDto item = section(sqe, brand);
		// The id is derived from plan and sqe, for example 7003 * 10 + 2 = 70032, so saving the
		// same section again replaces it instead of adding one.
		item.setId(planId * 10 + sqe);
		item.setPlanId(planId);
		VisitSteps.realm().executeTransaction(r -> r.insertOrUpdate(item));
	}

	/** A section's item with no plan id or id: brand, a picture, the setting. */
	private static VisitScoreItemDto section(int sqe, String brand) {
		VisitScoreItemDto item = new VisitScoreItemDto();
		item.setSqe(sqe);
		item.setBrand(brand);
		// Each sqe gets its own setting id: sqe 2 gives 8000 + 200 + 1 = 8201.
		item.setScoreSettingId(8000L + sqe * 100 + 1);
		// Only sqe 1 carries the POSM fields "Yes" and "1". The others leave them null.
		item.setPosmRequired(sqe == 1 ? "Yes" : null);
		item.setQuantity(sqe == 1 ? "1" : null);
		RealmList<VisitImgsEntity> pictures = new RealmList<>();
		VisitImgsEntity picture = new VisitImgsEntity();
		picture.setUrl("http://files.example/v1/fastdfs/files/seed/signage-3101.jpg");
		pictures.add(picture);
		item.setVisitImgs(pictures);
		return item;
	}

	/** The record an earlier session left when the dse went back from the screen. */
	private static void keepDraft(long planId, String status, String issue, String action) {
		VisitRecordInfoDto record = new VisitRecordInfoDto();
		record.setPlanId(planId);
		// The current time serves as the draft's visit id.
		record.setVisitId(System.currentTimeMillis());
		record.setShopStatus(status);
		VisitFeedbackDto feedback = new VisitFeedbackDto();
		feedback.setIssue(issue);
		feedback.setAction(action);
		record.setVisitFeedbackDto(feedback);
		VisitSteps.realm().executeTransaction(r -> r.insertOrUpdate(record));
	}

	/** The plan's visit as the server keeps it, asked through the app's own ApiService. */
	private JSONObject serverRecord(long planId) {
		JSONObject plan = null;
		// Scans the server's plans and keeps the last one whose id matches.
		for (Object each : host.server.data().getJSONArray("plans")) {
			plan = ((JSONObject) each).getLongValue("id") == planId ? (JSONObject) each : plan;
		}
		// Only a finished plan has a visit_id to query, so an unfinished one fails here.
		assertTrue(plan.getBooleanValue("finished"));
		BaseBean<VisitRecordInfoDto> reply = ServerPelvoVik.getInstance().getApiService()
				.getVisitRecordByVisitId(plan.getString("visit_id")).blockingFirst();
		// fastjson turns the reply's data bean into a JSONObject, so the tests can read its fields
		// by name.
		return (JSONObject) com.alibaba.fastjson.JSON.toJSON(reply.getData());
	}
}
