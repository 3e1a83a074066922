/*
 * Covers what the drawer's settings lead to and the app's version check, driving the app from its
 * splash screen through login as a user would. The server's app_version record is rewritten in
 * place to offer version 1.1, either optional or forced, and the tests check the update dialog on
 * Login and Main, the update screen, and the Google Play page it opens. The new-order sound switch
 * is checked across account switches to show that it is stored per account. Dialog texts are
 * gathered by walking the dialog's views and keeping only shown, non-empty texts.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.activity.ChangeLanguageActivity;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.activity.SoftwareUpdateActivity;
import com.pelvovik.driver.activity.SplashActivity;
import com.pelvovik.driver.presenter.UserPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the drawer: language, the new-order sound per account, the version and the
 * software-update screen; the silent version check on Login and Main, and a forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The Play Store address of this app's package, which every update path has to open.
	 */
	private static final String PLAY_PAGE = "market://details?id=com.pelvovik.driver";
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
	public void settingsShowTheLanguageAndVersionAndKeepTheSoundPerAccount() {
		Activity settings = settings(logIn("courier", "courier123"));
		List<String> texts = Host.texts(settings);
		assertTrue(texts.contains("English") && texts.contains("1.0"));
		Switch sound = settings.findViewById(R.id.switchAlertForNewOrder);
		// The new-order sound is off for an account that has not set it.
		assertFalse(sound.isChecked());
		sound.performClick();

		// Clearing the user info logs out, so the next logIn goes through the login screen again
		// and signs in as the other account.
		UserPresenter.getUserBiz().clearUserInfo();
		Activity other = settings(logIn("dse", "dse123"));
		// The other account still sees the sound off, so the courier's choice was not stored for
		// everyone.
		assertFalse(((Switch) other.findViewById(R.id.switchAlertForNewOrder)).isChecked());
		UserPresenter.getUserBiz().clearUserInfo();
		Activity again = settings(logIn("courier", "courier123"));
		// Logged in as the courier again, the switch is back on.
		assertTrue(((Switch) again.findViewById(R.id.switchAlertForNewOrder)).isChecked());
	}

	@Test
	public void changeLanguageSavesItAndRestartsMainInIt() {
		Activity settings = settings(logIn("courier", "courier123"));
		Host.click(settings, "Language");
		Activity language = Host.follow();
		assertTrue(language instanceof ChangeLanguageActivity);
		Host.click(language, "English");
		Host.click(language, "Confirm");
		// Confirming the language already in use finishes the picker and starts nothing.
		assertTrue("the same language only closes", language.isFinishing());
		assertNull(Host.next());

		Host.click(settings, "Language");
		language = Host.follow();
		Host.click(language, "Hindi");
		Host.click(language, "Confirm");
		// Only peeked, so that Host.next can still take this start and build the main screen.
		Intent restart = shadowOf(Host.app()).peekNextStartedActivity();
		// The restart replaces the whole task, so no screen left in the old language remains
		// underneath.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
		Activity main = Host.next();
		assertTrue(main instanceof MainActivity);
		assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
		settings = settings(main);
		// The settings screen has to show its labels in Hindi now.
		assertTrue(Host.texts(settings).containsAll(Arrays.asList("भाषा", "हिंदी")));

		// The labels are in Hindi now, so the way back to English is found by their Hindi texts.
		Host.click(settings, "भाषा");
		language = Host.follow();
		Host.click(language, "अंग्रेज़ी");
		Host.click(language, "पुष्टि करें");
		assertTrue(Host.texts(settings(Host.next())).containsAll(Arrays.asList("Language", "English")));
	}

	@Test
	public void versionOpensTheUpdateScreenUpToDateOrWithAnUpdateForGooglePlay() {
		Activity settings = settings(logIn("courier", "courier123"));
		Host.click(settings, "Software version");
		Activity update = Host.follow();
		assertTrue(update instanceof SoftwareUpdateActivity);
		assertTrue(Host.until(() -> Host.find(update, "Already up to date") != null));
		// With the server's record unchanged, the screen reports it is up to date and shows the
		// back end version.
		assertTrue(Host.texts(update).contains("Back end 1.0"));
		update.finish();

		// Offers 1.1 without forcing it; the one-second run gives the change time to settle before
		// the screen is opened again.
		newerVersion(0);
		Host.run(1000);
		Host.click(settings, "Software version");
		Activity newer = Host.follow();
		assertTrue(Host.until(() -> Host.find(newer, "Back end 1.1") != null));
		assertTrue(Host.texts(newer).contains("Faster sync"));
		// The update button opens the app's Play Store page.
		Host.tap(newer.findViewById(R.id.buttonCustom));
		assertEquals(PLAY_PAGE, shadowOf(Host.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void silentCheckOnLoginOffersTheUpdateWithLaterAfterItsCountdown() {
		newerVersion(0);
		Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		assertTrue(login instanceof LoginActivity);
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog).contains("Faster sync"));
		TextView later = dialog.findViewById(R.id.tvLater);
		// Later only becomes clickable, with its plain label, once its countdown has run; the test
		// waits for both.
		assertTrue(Host.until(() -> later.hasOnClickListeners() && "Later".contentEquals(later.getText())));
		Host.tap(later);
		// Tapping Later closes the dialog and starts nothing.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void forcedUpdateOnMainHasNoLaterAndItsUpdateOpensGooglePlay() {
		Activity main = logIn("courier", "courier123");
		// With force_below 2 the installed version counts as below it, so the update is forced.
		newerVersion(2);
		// Clears queued starts before the main screen is launched again, so Host.follow below gets
		// the update screen.
		shadowOf(Host.app()).clearNextStartedActivities();
		main = Host.launch(MainActivity.class);
		Host.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A forced update hides Later, so the dialog cannot be dismissed without updating.
		assertFalse(dialog.findViewById(R.id.tvLater).isShown());
		shadowOf(Host.app()).clearNextStartedActivities();
		Host.tap(dialog.findViewById(R.id.tvUpdate));
		Activity update = Host.follow();
		assertTrue(update instanceof SoftwareUpdateActivity);
		assertEquals(PLAY_PAGE, shadowOf(Host.app()).getNextStartedActivity().getDataString());
		// After sending the user to the store, both the main screen and the update screen finish.
		assertTrue(main.isFinishing() && update.isFinishing());
	}

	/** The server offers version 1.1; below forceBelow the installed one must be updated. */
	private void newerVersion(int forceBelow) {
		// Edits the server's record in place, so the next version check sees the new values.
		JSONObject version = host.server.data().getJSONObject("app_version");
		version.put("versioncode", 2);
		version.put("versionname", "1.1");
		version.put("force_below", forceBelow);
		version.put("notice", "Faster sync");
	}

	/** From the launcher through Login, as the user does; returns Main. */
	private static Activity logIn(String user, String password) {
		// The splash screen routes on to Login; Host.follow builds the screen started next.
		Host.launch(SplashActivity.class);
		Activity login = Host.follow();
		type(login, R.id.userNameEditView, user);
		type(login, R.id.passwordEditView, password);
		Host.tap(login.findViewById(R.id.btnConfirm));
		return Host.follow();
	}

	/** Opens Settings from Main's drawer. */
	private static Activity settings(Activity main) {
		// Clears queued starts first, so Host.follow below returns the settings screen and not an
		// earlier start.
		shadowOf(Host.app()).clearNextStartedActivities();
		((DrawerLayout) main.findViewById(R.id.dl_main_drawer)).openDrawer(GravityCompat.START, false);
		Host.run(300);
		// The item is found by its text in the current language, so the same helper works after
		// the switch to Hindi.
		Host.click(main, main.getString(R.string.nav_settings));
		return Host.follow();
	}

	private static void type(Activity activity, int field, String text) {
		// Each field is a compound view; the text goes into its inner edit text.
		Host.type(activity.findViewById(field).findViewById(R.id.editText), text);
	}

	private static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only shown TextViews with text are kept, so a hidden view such as a gone Later button is
		// left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Walks the tree depth first, so texts come in layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
