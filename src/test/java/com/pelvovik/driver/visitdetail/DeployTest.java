/*
 * Robolectric tests of the front signage section of a visit, run against a local Host server,
 * checking the single item kept in Realm under sqe 2. Brands are picked in a separate window
 * through pickBrands, which hands the result back to the signage screen. A photo is compressed and
 * uploaded before Submit, and the uploaded file is fetched back from the server. One test stops
 * the server to make the upload fail, and another calls the compression utilities directly.
 */
package com.pelvovik.driver.visitdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.pelvovik.driver.Host;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.util.CompressPicture;
import com.pelvovik.driver.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Front signage (DeployActivity) of today's visit of Metro Cell World: competitor brands, a
 * picture compressed and uploaded, the checks, the item kept and handed back to the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeployTest {
	/**
	 * Reassigned when a test restarts the server, so tearDown always stops the running instance.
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
	public void signageWithBrandsAndAPictureIsKeptOnceAndHandedBack() throws Exception {
		VisitedDetailActivity visit = VisitSteps.openMetro(11);
		Activity signage = VisitSteps.tapAndFollow(visit, "Front signage");
		assertTrue(Host.until(() -> Host.texts(signage).contains("Take a clear photo of the whole shop front and its signboard.")));
		pickBrands(signage, "Kestrel");
		assertEquals("Kestrel", text(signage, R.id.tvDeployViewCompetitorBrand));
		VisitSteps.addPhoto(signage, signage.findViewById(R.id.gvDeployView));
		assertTrue(Host.until(() -> "1/9".equals(text(signage, R.id.tvPicturesNum))));
		Host.click(signage, "Submit");
		assertTrue(Host.until(signage::isFinishing));
		assertEquals("Completed", text(visit, R.id.tv_front_signage));
		// Completing the signage section enables the visit's OK button.
		assertTrue(visit.findViewById(R.id.btn_ok).isEnabled());

		VisitScoreItemDto kept = signage(7003);
		assertEquals("Kestrel", kept.getBrand());
		assertEquals(Long.valueOf(8201), kept.getScoreSettingId());
		String url = kept.getVisitImgs().get(0).getUrl();
		// The picture URL points at the local server's file path, so the uploaded file can be
		// fetched back.
		assertTrue(url, url.startsWith(host.server.getUrl() + "/v1/fastdfs/files/"));
		BitmapFactory.Options uploaded = new BitmapFactory.Options();
		// Only the size and MIME type are decoded: the uploaded picture must be a 240x240 JPEG.
		uploaded.inJustDecodeBounds = true;
		try (InputStream in = new URL(url).openStream()) {
			BitmapFactory.decodeStream(in, null, uploaded);
		}
		assertEquals("240x240 image/jpeg", uploaded.outWidth + "x" + uploaded.outHeight + " " + uploaded.outMimeType);

		Activity again = VisitSteps.tapAndFollow(visit, "Front signage");
		// Reopening the section shows the kept picture, so the second submit needs no new photo.
		assertEquals("1/9", text(again, R.id.tvPicturesNum));
		pickBrands(again, "Nimbus");
		Host.click(again, "Submit");
		assertTrue(Host.until(again::isFinishing));
		// signage still finds exactly one item, so the second submit updated it; the new brand is
		// put before the earlier one.
		assertEquals("Nimbus,Kestrel", signage(7003).getBrand());
	}

	@Test
	public void othersNeedsItsNameThenAPictureIsNeeded() {
		Activity signage = VisitSteps.tapAndFollow(VisitSteps.openMetro(11), "Front signage");
		pickBrands(signage, "Others");
		Host.click(signage, "Submit");
		assertEquals(signage.getString(R.string.please_input_brand_name_when_you_select_others), ShadowToast.getTextOfLatestToast());
		VisitSteps.type(signage, R.id.tvDeployViewOtherBrand, "Zeta Mobile");
		Host.click(signage, "Submit");
		assertEquals(signage.getString(R.string.Please_take_at_least_1_photos_), ShadowToast.getTextOfLatestToast());
		assertFalse(signage.isFinishing());
		// While the checks fail, nothing at all is kept for the plan.
		assertEquals(0, VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", 7003L).findAll().size());
	}

	@Test
	public void aPictureTheServerCannotTakeLeavesTheFormAsItWas() throws Exception {
		Activity signage = VisitSteps.tapAndFollow(VisitSteps.openMetro(11), "Front signage");
		// Stopping the server before adding the photo makes the upload fail.
		host.stop();
		VisitSteps.addPhoto(signage, signage.findViewById(R.id.gvDeployView));
		assertTrue(Host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload file failed.")));
		// The failed picture is not counted, so the form looks as it did before.
		assertEquals("0/9", text(signage, R.id.tvPicturesNum));
		// Restarted so tearDown has a running server to stop.
		host = new Host().startServer();
	}

	@Test
	public void aPickedPhotoIsCroppedScaledAndCompressedAndThePickIsDropped() throws Exception {
		// The timestamp keeps the name unique in the shared cache folder.
		File pick = new File(Host.app().getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
		Bitmap wide = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		// Coloured pixels spread over the bitmap give the full-quality JPEG enough detail to
		// exceed 40 KB, as checked below.
		for (int x = 0; x < 1200; x += 7) {
			for (int y = 0; y < 900; y += 5) {
				wide.setPixel(x, y, 0xFF000000 | (x * 7919 + y * 104729));
			}
		}
		try (FileOutputStream out = new FileOutputStream(pick)) {
			wide.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}

		// A 1200x900 pick comes back as a new 240x240 file, and the picked file is deleted.
		String compressed = Utils.compressPhoto(pick.getPath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(compressed, options);
		assertEquals("240x240", options.outWidth + "x" + options.outHeight);
		assertFalse(pick.exists());

		ByteArrayOutputStream best = new ByteArrayOutputStream();
		wide.compress(Bitmap.CompressFormat.JPEG, 100, best);
		// This makes sure the 40 KB limit below actually forces compression.
		assertTrue(best.size() / 1024 > 40);
		File small = new File(Host.app().getCacheDir(), "small.jpg");
		assertTrue(new CompressPicture().compressToFile(wide, small.getPath(), 40));
		// Integer division allows up to 41,983 bytes: 41,983 / 1024 is 40.
		assertTrue(small.length() + " bytes", small.length() / 1024 <= 40);
		// A path under a plain file cannot be written, so compressToFile returns false.
		assertFalse(new CompressPicture().compressToFile(wide, new File(small, "no such folder").getPath(), 40));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the competitor brand row, taps the brands in its list and leaves it. */
	private static void pickBrands(Activity signage, String... brands) {
		// Waits for the first wanted brand to appear before tapping, because the list loads after
		// the window opens.
		Activity window = VisitSteps.tapAndFollow(signage, "Competitor brand");
		assertTrue(Host.until(() -> Host.texts(window).contains(brands[0])));
		for (String brand : brands) {
			assertTrue(Host.click(window, brand));
		}
		// Back closes the window, and giveBack delivers its result to the signage screen.
		window.onBackPressed();
		VisitSteps.giveBack(window, signage);
	}

	/** The only signage item kept for the plan. */
	private static VisitScoreItemDto signage(long planId) {
		// sqe 2 holds the signage item; exactly one must exist for the plan.
		List<VisitScoreItemDto> items = VisitSteps.realm().where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", 2).findAll();
		assertEquals(1, items.size());
		return items.get(0);
	}
}
