/*
 * Runs the app's start and account flows against a local server: the splash screen and its
 * download of the web content, logging in, the four-picture first-run guide, the web view and its
 * JavaScript bridge, logging out, and the demo-tips screen. Each test starts the server in setUp
 * and mostly goes from SplashActivity through the login screen as a user would, following each
 * started activity with the Host helpers. The server's data is rewritten in place to give missing
 * or broken web-content replies, and the server is stopped mid-test to show that login and logout
 * behave when it is down. Stored values are checked through SPUtil and the app's preferences.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.driver.activity.DemoTipsActivity;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.activity.SettingsActivity;
import com.pelvovik.driver.activity.SplashActivity;
import com.pelvovik.driver.activity.UserInstructionActivity;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.hybrid.YWWebViewActivity;
import com.pelvovik.driver.util.DownloadUtil;
import com.pelvovik.driver.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and its account jobs: the splash and its web content, log in, the first-run
 * guide, the web view and its JS bridge, log out, the demo-tips screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
		Host.grantAll();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startUnpacksNewWebContentWaitsAndOpensLogin() throws Exception {
		// Wall-clock time, because the splash screen is expected to wait for real time before it
		// moves on.
		long start = System.currentTimeMillis();
		Activity splash = Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		assertTrue(login instanceof LoginActivity);
		// The splash screen holds for at least three seconds before it opens Login.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertTrue(splash.isFinishing());
		// The stored web-content version is the one the server offered, so the new content was
		// taken.
		assertEquals(host.server.data().getJSONObject("web_version").getString("versionname"), SPUtil.get("HYBRID_VERSIONNAME", ""));
		String page = new String(Files.readAllBytes(new File(DownloadUtil.pelvovikDir, "index.html").toPath()), StandardCharsets.UTF_8);
		// The unpacked page shows the server's title and version, so it is the newly unpacked file
		// and not the bundled one.
		assertTrue(page.contains(webVersion()));
	}

	@Test
	public void startGoesOnWhenTheWebContentReplyHasNoUrlNoDataOrAMissingFile() {
		// An empty download address makes the app keep the bundled content, version 1.0.
		host.server.data().getJSONObject("web_version").put("downloadurl", "");
		Host.launch(SplashActivity.class);
		assertTrue(Host.follow() instanceof LoginActivity);
		assertEquals("the bundled content", "1.0", SPUtil.get("HYBRID_VERSIONNAME", ""));

		// An address whose file the server does not have; the app must not keep the error reply it
		// gets as a file.
		host.server.data().getJSONObject("web_version").put("downloadurl", "http://files.example/h5/driver-h5-gone.zip");
		Host.launch(SplashActivity.class);
		assertTrue(Host.follow() instanceof LoginActivity);
		assertFalse("no error page kept", new File(DownloadUtil.pelvovikDir, "driver-h5-gone.zip").exists());

		// With no web_version record at all, the start still reaches Login.
		host.server.data().remove("web_version");
		Host.launch(SplashActivity.class);
		assertTrue(Host.follow() instanceof LoginActivity);
	}

	@Test
	public void startWithoutStoragePermissionSkipsTheWebContentAndStillRoutes() {
		shadowOf(Host.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Activity splash = Host.launch(SplashActivity.class);
		Host.run(500);
		// The test answers the storage request itself with a refusal, because the request is not
		// answered on its own here.
		splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(Host.follow() instanceof LoginActivity);
		// With storage refused, no web-content version is stored, yet routing still reaches Login.
		assertEquals("", SPUtil.get("HYBRID_VERSIONNAME", ""));
	}

	@Test
	public void logInOpensMainWithTheAccountAndTheNextStartSkipsLogin() {
		Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		type(login, R.id.userNameEditView, "courier");
		// Host.tap reports false here: the confirm button does nothing while the password is
		// empty.
		assertFalse("off while the password is empty", Host.tap(login.findViewById(R.id.btnConfirm)));

		type(login, R.id.passwordEditView, "wrong");
		assertTrue(Host.tap(login.findViewById(R.id.btnConfirm)));
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Incorrect user name or password"));
		// A wrong password shows the error dialog and starts no screen.
		assertNull(Host.next());

		ShadowDialog.getLatestDialog().dismiss();
		type(login, R.id.passwordEditView, "courier123");
		Host.run(1000);
		Host.tap(login.findViewById(R.id.btnConfirm));
		Activity main = Host.follow();
		assertTrue(main instanceof MainActivity);
		assertTrue(login.isFinishing());
		// The stored token and account id come from the server's login reply.
		assertEquals("driver-1001-837a4852", SPUtil.get("USER_TOKEN", ""));
		assertEquals(1001L, App.getInstance().getCurrentAccountId());
		// No stored preference holds the password.
		assertFalse("no password kept", App.getInstance().getPreferences().getAll().containsValue("courier123"));
		List<String> texts = Host.texts(openDrawer(main));
		// The drawer shows the logged-in user's name and phone number.
		assertTrue(texts.contains("courier") && texts.contains("9876500001"));

		shadowOf(Host.app()).clearNextStartedActivities();
		// With a stored token, the splash screen skips Login and opens Main.
		Host.launch(SplashActivity.class);
		assertTrue(Host.follow() instanceof MainActivity);
	}

	@Test
	public void logInWithTheServerDownShowsWeakNetwork() {
		Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		// The server goes down after Login is open, so only the login request fails.
		host.stop();
		type(login, R.id.userNameEditView, "courier");
		type(login, R.id.passwordEditView, "courier123");
		Host.tap(login.findViewById(R.id.btnConfirm));
		// The failure is listed as a numbered line on the login screen.
		assertTrue(Host.until(() -> Host.find(login, "1. " + login.getString(R.string.app_weak_network_connection)) != null));
		assertNull(Host.next());
		// A failed login stores no token and opens nothing.
		assertEquals("", SPUtil.get("USER_TOKEN", ""));
	}

	@Test
	public void guideShowsItsFourPicturesOnceForACourier() {
		logIn("courier", "courier123");
		Activity guide = Host.follow();
		assertTrue(guide instanceof UserInstructionActivity);
		ImageView picture = guide.findViewById(R.id.imageView);
		Drawable shown = null;
		// Each pass waits for a new picture, checks that the guide is still open, then taps the
		// button; after the fourth tap the guide has finished.
		for (int tap = 1; tap <= 4; tap++) {
			Drawable before = shown;
			assertTrue(Host.until(() -> picture.getDrawable() != null && picture.getDrawable() != before));
			shown = picture.getDrawable();
			assertFalse(guide.isFinishing());
			Host.run(1000);
			Host.tap(guide.findViewById(R.id.buttonCustom));
		}
		assertTrue(guide.isFinishing());

		Host.launch(MainActivity.class);
		// Launching Main again starts no guide, since it is shown only once per courier.
		assertNull(Host.next());
	}

	@Test
	public void webViewLoadsTheDrawersPageAndAnswersItsBridge() throws Exception {
		Activity main = logIn("courier", "courier123");
		shadowOf(Host.app()).clearNextStartedActivities();
		// Clears queued starts so Host.follow returns the web screen opened from the drawer's code
		// icon.
		Host.tap(openDrawer(main).findViewById(R.id.iv_navigation_qrcode));
		Activity web = Host.follow();
		assertTrue(web instanceof YWWebViewActivity);
		WebView webView = web.findViewById(R.id.wv_webview);
		String url = IntentControl.H5UrlAddress.driverCodeUrl();
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// The session token is also set as a cookie for the page's address, so the page's own
		// requests carry it.
		assertTrue(CookieManager.getInstance().getCookie(url).contains("X-AUTH-TOKEN=" + SPUtil.get("USER_TOKEN", "")));
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The page is served from the unpacked local content, which shows the offered title and
		// version.
		try (InputStream local = client.shouldInterceptRequest(webView, url).getData()) {
			assertTrue(new Scanner(local, "UTF-8").useDelimiter("\\A").next().contains(webVersion()));
		}
		// An address with a query before the hash is still served as HTML.
		assertEquals("text/html", client.shouldInterceptRequest(webView, url.replace("#", "?v=2#")).getMimeType());

		// The bridge is the object the page reaches under the name pelvovik.
		YWWebViewActivity.JsSupport bridge = (YWWebViewActivity.JsSupport) shadowOf(webView).getJavascriptInterface("pelvovik");
		bridge.callPhone("9876500002");
		Host.run(200);
		Intent call = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9876500002", call.getDataString());

		bridge.callShowNativePage("0");
		Host.run(100);
		// Code 0 shows the native error page.
		assertTrue(web.findViewById(R.id.rl_errorpage).isShown());
		// a link the page follows leads to a page of another site: the bridge does not answer it
		client.onPageStarted(webView, "http://news.example/today.html", null);
		bridge.callPhone("9876500002");
		bridge.callShowNativePage("2");
		Host.run(200);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
		assertFalse(web.isFinishing());
		// Back on the app's own page, the bridge answers again: code 1 opens Login and finishes
		// both the web screen and Main.
		client.onPageStarted(webView, url, null);
		bridge.callShowNativePage("1");
		Host.run(200);
		assertTrue(Host.next() instanceof LoginActivity);
		assertTrue(web.isFinishing() && main.isFinishing());
	}

	@Test
	public void logOutTellsTheServerClearsTheTokensAndLeavesOnlyLogin() throws Exception {
		Activity main = logIn("courier", "courier123");
		shadowOf(Host.app()).clearNextStartedActivities();
		Host.click(openDrawer(main), "Settings");
		Activity settings = Host.follow();
		String token = (String) SPUtil.get("USER_TOKEN", "");
		// Before logging out, the server answers the token with code 200.
		assertEquals(200, serverCode(token));
		Host.click(settings, "Log Out");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm).contains("Are you sure you want to log out?"));
		((android.support.v7.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Confirming opens Login, finishes Main and Settings, and clears the stored token.
		assertTrue(Host.follow() instanceof LoginActivity);
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertEquals("", SPUtil.get("USER_TOKEN", ""));
		// After logging out, the server no longer answers the same token with 200, so the logout
		// reached it.
		assertEquals(40506, serverCode(token));
	}

	@Test
	public void logOutWithTheServerDownStillLogsOutHere() {
		Activity main = logIn("courier", "courier123");
		shadowOf(Host.app()).clearNextStartedActivities();
		Host.click(openDrawer(main), "Settings");
		Activity settings = Host.follow();
		// With the server down, the logout request fails, but the app logs out locally all the
		// same.
		host.stop();
		Host.click(settings, "Log Out");
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.follow() instanceof LoginActivity);
		assertTrue(main.isFinishing());
		assertFalse(com.pelvovik.driver.presenter.UserPresenter.getUserBiz().isLoggedIn());
	}

	@Test
	public void demoTipsShowsItsToastSnackbarAndDialog() {
		Activity demo = Host.launch(DemoTipsActivity.class);
		// Each demo button is found by its label from the app's resources.
		Host.click(demo, demo.getString(R.string.demo_toast_short));
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		Host.click(demo, demo.getString(R.string.demo_snackbar2));
		assertNotNull(Host.find(demo, "密码错误"));
		Host.click(demo, demo.getString(R.string.demo_dialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog).contains("content"));
		((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		// Confirming the demo dialog shows a toast of its own.
		assertEquals("yes", ShadowToast.getTextOfLatestToast());
	}

	/** The title and version of the web content the server offers, as its page shows them. */
	private String webVersion() {
		// The title and the version name are joined with one space, as the unpacked page shows
		// them.
		return host.server.data().getJSONObject("web_version").getString("title") + " "
				+ host.server.data().getJSONObject("web_version").getString("versionname");
	}

	/** From the launcher through Login, as the user does; returns Main. */
	private static Activity logIn(String user, String password) {
		Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		type(login, R.id.userNameEditView, user);
		type(login, R.id.passwordEditView, password);
		Host.tap(login.findViewById(R.id.btnConfirm));
		return Host.follow();
	}

	private static Activity openDrawer(Activity main) {
		((DrawerLayout) main.findViewById(R.id.dl_main_drawer)).openDrawer(GravityCompat.START, false);
		Host.run(500);
		return main;
	}

	private static void type(Activity activity, int field, String text) {
		Host.type(activity.findViewById(field).findViewById(R.id.editText), text);
	}

	/** The code the replacement server answers a call made with that token. */
	private int serverCode(String token) throws Exception {
		// Calls the completed-count endpoint, which needs a valid token, so its reply code shows
		// whether the server still accepts that token.
		HttpURLConnection connection = (HttpURLConnection) new URL(host.server.getUrl() + "/driver/deliver/count?list_type=completed").openConnection();
		connection.setRequestProperty("X-AUTH-TOKEN", token);
		try (InputStream in = connection.getInputStream()) {
			// Reads the whole reply body (the \A delimiter matches only at the very start) and
			// returns its code field.
			return com.alibaba.fastjson.JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getIntValue("code");
		}
	}

	private static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only shown TextViews with text are kept, so hidden views do not count.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
