/*
 * Helpers shared by the visit-detail tests. They log the dse in, open the detail screen as a
 * visiting row would, follow the screens a tap starts, pick from the bottom menus and hand results
 * back, and answer the gallery picker with a real JPEG file. Most steps end in giveBack, which
 * delivers the child's result to the parent and then runs the looper for 300 ms. Callers may read
 * the screen right after a helper returns.
 */
package com.pelvovik.driver.visitdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.util.RealmUtil;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import io.realm.Realm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the dse does around a visit, for the tests of this folder: logs in, opens a visit of the
 * replacement server's plans as the visiting screen's rows open it, picks from the menus the
 * screens start and answers the picture picker with a real JPEG file. Today's plans there: 7003
 * (shop 3103 Metro Cell World, retailer 5103) and 7004 (shop 3104 Shree Ganesh Mobiles, 5104).
 */
final class VisitSteps {
	/**
	 * Computed once when the class loads, so a run that crosses midnight keeps the earlier day.
	 */
	static final String TODAY = LocalDate.now().toString();

	private VisitSteps() {
	}

	/** Logs dse in with the app's own biz, and starts from no stored visits. */
	static void logIn() {
		Host.grantAll();
		assertTrue(Host.logIn("dse", "dse123"));
		// All five visit tables are emptied in one transaction after login, so each test starts
		// with no stored visits or sections.
		realm().executeTransaction(r -> {
			r.delete(VisitInfoDto.class);
			r.delete(VisitRecordInfoDto.class);
			r.delete(VisitScoreItemDto.class);
			r.delete(VisitRecordDto.class);
			r.delete(VisitDto.class);
		});
	}

	static Realm realm() {
		return RealmUtil.getUserRealm();
	}

	/** The detail screen as a visiting screen's row opens it: no shop name, visit id 0 when none yet. */
	static VisitedDetailActivity open(int mode, long shopId, long visitId, long planId, String day, long retailerId) {
		// Returns the launched activity cast to VisitedDetailActivity.
		return (VisitedDetailActivity) Host.launch(VisitedDetailActivity.createIntent(Host.app(), mode, shopId, visitId,
				planId, day, retailerId));
	}

	/** Today's planned visit of Metro Cell World, new (11) or waiting for upload (13). */
	static VisitedDetailActivity openMetro(int mode) {
		// Passes visit id 0 and shop 3103, retailer 5103 and plan 7003 for today.
		return open(mode, 3103, 0, 7003, TODAY, 5103);
	}

	/** Taps the view with the text and brings up the screen it started. */
	static Activity tapAndFollow(Activity screen, String text) {
		// The tapped text is the assertion message, so a failure names the missing row or screen.
		assertTrue(text, Host.click(screen, text));
		Activity next = Host.follow();
		assertNotNull(text, next);
		return next;
	}

	/** Hands the finished screen's result to the screen that started it. */
	static void giveBack(Activity child, Activity parent) {
		ShadowActivity shadow = shadowOf(child);
		// Delivers the child's result to the parent as though the child had finished, then lets
		// posted work run.
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		Host.run(300);
	}

	/** Taps the row with the text, then the item in the menu (BottomMenuWindow) it opened. */
	static void choose(Activity screen, String row, String item) {
		pick(screen, tapAndFollow(screen, row), item);
	}

	/** Taps the item in the menu (BottomMenuWindow) that the screen opened. */
	static void pick(Activity screen, Activity menu, String item) {
		ListView list = listIn(menu.getWindow().getDecorView());
		int position = -1;
		// Keeps the last matching position. It stays -1 if no adapter item equals the text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			position = item.equals(list.getAdapter().getItem(i)) ? i : position;
		}
		assertTrue(item, position >= 0);
		// The click passes no view and uses the position as the row id.
		list.performItemClick(null, position, position);
		giveBack(menu, screen);
	}

	/** Taps the add cell of the picture grid and picks a new 800x600 JPEG from the gallery. */
	static void addPhoto(Activity screen, View grid) throws Exception {
		assertTrue(Host.tap(grid));
		Activity picker = Host.follow();
		assertTrue(Host.click(picker, "Choose from gallery"));
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
		// Builds an 800x600 ARGB bitmap filled with one colour, then writes it as a JPEG at
		// quality 90 into the picker's cache dir.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2F6DB5);
		// nanoTime keeps the file name unique across calls.
		File file = new File(picker.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker first gets the gallery's answer, then its own result goes back to the screen.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		giveBack(picker, screen);
	}

	static void type(Activity screen, int id, String text) {
		Host.type(screen.findViewById(id), text);
	}

	/**
	 * Searches depth first and returns the first ListView found, the view itself included. It
	 * returns null when there is none.
	 */
	static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// A view that is not a ViewGroup ends the loop at once, so leaves are not cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** How many of the five stars of a star grid are filled. */
	static int stars(RecyclerView grid) {
		int filled = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView star = grid.getChildAt(i).findViewById(R.id.ivStar);
			// A star counts as filled when its drawable was created from R.mipmap.star.
			filled += shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.star ? 1 : 0;
		}
		// Returns -1 unless the grid has exactly five children, so a grid with an unexpected size
		// fails the caller's comparison.
		return grid.getChildCount() == 5 ? filled : -1;
	}
}
