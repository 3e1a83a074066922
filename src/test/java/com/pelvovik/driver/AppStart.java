/*
 * Runs one session against the app and reports what it shows. Each screen reached goes through
 * show, which numbers it, saves a screenshot and prints its texts and any dialog texts. Screens
 * opened by an action are found by step, which keeps the screens they cover on the below stack, so
 * a screen that finishes returns the walk to the one under it. Login and clicks run only when the
 * matching system properties are set.
 */
package com.pelvovik.driver;

import android.app.Activity;

import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, not a test (mvn test leaves it out; the README runs it): brings up the
 * replacement server, launches SplashActivity with App under Robolectric, its host, and follows the
 * screens it reaches, printing each one's texts and saving a screenshot under target/screens.
 * With -Dstart.user and -Dstart.password it logs in on the Login screen; -Dstart.click="A|B"
 * then clicks the views with those texts in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int screens = 0;
	/** The screens under the current one, to go back to when it closes. */
	private final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();

	@Test
	public void start() throws Exception {
		Host host = new Host().startServer();
		System.out.println("Replacement server: " + host.server.getUrl());
		Host.grantAll();
		Activity current = Host.launch(SplashActivity.class);
		show(current);
		Activity next = Host.follow();
		if (next != null) {
			current = next;
			show(current);
		}
		String user = System.getProperty("start.user", "");
		if (current instanceof LoginActivity && !user.isEmpty()) {
			// Each field is a compound view; the text goes into its inner editText.
			Host.type(current.findViewById(R.id.userNameEditView).findViewById(R.id.editText), user);
			Host.type(current.findViewById(R.id.passwordEditView).findViewById(R.id.editText), System.getProperty("start.password", ""));
			show(current);
			Host.tap(current.findViewById(R.id.btnConfirm));
			current = step(current);
		}
		// split takes a regular expression, so | is escaped; an unset property gives one empty
		// string, which is skipped below.
		for (String text : System.getProperty("start.click", "").split("\\|")) {
			if (text.isEmpty()) {
				continue;
			}
			System.out.println("Click \"" + text + "\": " + (Host.click(current, text) ? "done" : "no such view"));
			current = step(current);
		}
		host.stop();
	}

	/** Shows the screens the app opens after an action, and the one below when the current one closed. */
	private Activity step(Activity current) throws Exception {
		Host.run(1500);
		boolean shown = false;
		for (Activity next = Host.next(); next != null; next = Host.next()) {
			if (!current.isFinishing()) {
				// A screen that is closing is not kept to return to.
				below.push(current);
			}
			current = next;
			show(current);
			shown = true;
		}
		while (current.isFinishing() && !below.isEmpty()) {
			current = below.pop();
			// The uncovered screen may have changed, so it is shown again below.
			shown = false;
		}
		if (!shown) {
			show(current);
		}
		return current;
	}

	private void show(Activity activity) throws Exception {
		Host.run(500);
		screens++;
		// For example, the third screen, a LoginActivity, is saved as
		// target/screens/3-LoginActivity.png.
		File file = Host.screenshot(activity, new File("target/screens/" + screens + "-" + activity.getClass().getSimpleName() + ".png"));
		System.out.println("=== Screen " + screens + ": " + activity.getClass().getName() + (file != null ? " (" + file + ")" : ""));
		for (String text : Host.texts(activity)) {
			System.out.println("  " + text);
		}
		for (String text : Host.dialogTexts()) {
			System.out.println("  (dialog) " + text);
		}
	}
}
