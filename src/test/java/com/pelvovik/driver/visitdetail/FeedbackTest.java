/*
 * Checks the feedback screen opened from a new visit of plan 7003: its two character counters,
 * when Submit is on, the copy back to the visit screen, and the prompt shown on leaving with
 * edits. Each test starts a fresh replacement server and logs in through VisitSteps, which also
 * empties the stored visits. tearDown stops that server.
 */
package com.pelvovik.driver.visitdetail;

import android.app.Activity;
import android.widget.TextView;

import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitedDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback of today's visit of Metro Cell World (FeedbackActivity): issue and action. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
	public void issueAndActionAreCountedBothNeededAndGoBackToTheVisit() {
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		Activity feedback = VisitSteps.tapAndFollow(visit, "Feedback");
		// Before any typing both counters read 0 and Submit is off.
		assertEquals(Arrays.asList("0", "0", false), state(feedback));
		VisitSteps.type(feedback, R.id.et_issue, "Demo unit missing");
		// The issue counter counts characters: "Demo unit missing" is 4 + 1 + 4 + 1 + 7 = 17.
		// Submit stays off while the action is still empty.
		assertEquals(Arrays.asList("17", "0", false), state(feedback));
		VisitSteps.type(feedback, R.id.et_action, "Asked for one");
		// "Asked for one" is 5 + 1 + 3 + 1 + 3 = 13 characters, and once both fields are filled
		// Submit turns on.
		assertEquals(Arrays.asList("17", "13", true), state(feedback));
		Host.click(feedback, "Submit");
		assertTrue(feedback.isFinishing());
		assertEquals(Arrays.asList("Demo unit missing", "Asked for one"), Arrays.asList(text(visit, R.id.tv_issue), text(visit, R.id.tv_action)));

		Activity again = VisitSteps.tapAndFollow(visit, "Feedback");
		// Reopened, the screen is filled from the submitted feedback, so the counters and Submit
		// come back as they were before the first submit.
		assertEquals(Arrays.asList("Demo unit missing", "Asked for one"), Arrays.asList(text(again, R.id.et_issue), text(again, R.id.et_action)));
		assertEquals(Arrays.asList("17", "13", true), state(again));
	}

	@Test
	public void leavingWithEditsAsksFirstAndWithoutNone() {
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		Activity feedback = VisitSteps.tapAndFollow(visit, "Feedback");
		VisitSteps.type(feedback, R.id.et_issue, "Poster torn");
		feedback.onBackPressed();
		// The shown dialog texts are joined so the warning counts if any dialog holds it.
		assertTrue(String.join("|", Host.dialogTexts()).contains(feedback.getString(R.string.warning_data_lost)));
		Host.click(feedback, "Cancel");
		assertFalse(feedback.isFinishing());
		feedback.onBackPressed();
		Host.click(feedback, "OK");
		assertTrue(feedback.isFinishing());
		// Confirming with OK drops the edit, so the visit screen's issue stays empty.
		assertEquals("", text(visit, R.id.tv_issue));

		Activity untouched = VisitSteps.tapAndFollow(visit, "Feedback");
		// With no edits, back finishes the screen at once and no dialog is needed.
		untouched.onBackPressed();
		assertTrue(untouched.isFinishing());
	}

	/** The issue and action counters and whether Submit is on. */
	private static java.util.List<Object> state(Activity feedback) {
		// The order is issue counter, action counter, then btn_ok's enabled flag, so one list
		// compares all three.
		return Arrays.asList(text(feedback, R.id.tv_qty_issue), text(feedback, R.id.tv_qty_feedback),
				feedback.findViewById(R.id.btn_update).isEnabled());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
