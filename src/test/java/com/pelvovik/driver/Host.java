/*
 * Stands in for the device and the user in Robolectric tests. It starts the replacement server and
 * publishes its address, grants permissions, and advances the main looper's clock while real
 * background threads run. It also brings up activities the app started and finds, types into and
 * clicks views by their text. Nearly every step waits through run and until, which poll for at
 * most ten seconds of wall time, so callers get null or false rather than an exception when the
 * app never gets there. The only instance state is the server; the HTTP log tap, the wire list and
 * the helpers are static and shared by every test in the JVM.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.common.callback.HttpCallback;
import com.pelvovik.driver.presenter.UserPresenter;

import backend.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and the user are for the app under Robolectric, its host: the replacement server,
 * granted permissions, the main looper and clock running on, started activities brought up, and
 * views found by their text, typed into and clicked.
 */
public class Host {
	/**
	 * grantAll grants these; tests that skip grantAll leave them ungranted, so the app has to ask
	 * for location itself.
	 */
	public static final String[] PERMISSIONS = {
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
			android.Manifest.permission.CALL_PHONE};

	/**
	 * Null until startServer runs. offline replaces it with a new instance, so callers must read
	 * it again rather than keep the old one.
	 */
	public ReplacementServer server;

	/** What the app's HTTP log writes while tapped: each request and reply, with headers and bodies. */
	public static final List<String> wire = new CopyOnWriteArrayList<>();
	private static final Logger httpLog = Logger.getLogger("okhttp3.OkHttpClient");
	/**
	 * Records arrive on whichever thread logs, often the app's HTTP threads, while tests read wire
	 * on the test thread; this is why wire is a copy-on-write list. flush and close have nothing
	 * to do, as nothing is buffered.
	 */
	private static final Handler wireTap = new Handler() {
		@Override
		public void publish(LogRecord record) {
			wire.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * Each call adds the handler again, so a second call without untapHttpLog in between puts
	 * every line into wire twice. The logger is static, so a tap outlives the test unless it is
	 * undone.
	 */
	public static void tapHttpLog() {
		httpLog.addHandler(wireTap);
	}

	public static void untapHttpLog() {
		httpLog.removeHandler(wireTap);
	}

	/** Starts a fresh replacement server from its data file and points the app at it. */
	public Host startServer() throws Exception {
		server = new ReplacementServer(0, new File(ReplacementServer.DEFAULT_DATA)).start();
		// The server's address goes into the driver.server system property; the tests rely on the
		// app reading it for its requests, and NotificationsTest swaps it to make loads fail.
		System.setProperty("driver.server", server.getUrl());
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the step with the server down, as with no network; then a fresh one comes up at the same address. */
	public void offline(Runnable step) throws Exception {
		// The port is read from the running server's URL, so the new server listens at the address
		// that is already in the system property.
		int port = URI.create(server.getUrl()).getPort();
		server.stop();
		step.run();
		server = new ReplacementServer(port, new File(ReplacementServer.DEFAULT_DATA)).start();
	}

	/** Logs in as the app does, through its UserBiz; true once the server let the account in. */
	public static boolean logIn(String user, String password) {
		// A one-element array lets the anonymous callback set the flag. Failure and error leave it
		// false, so a refused login returns false only after until's ten seconds.
		final boolean[] in = new boolean[1];
		UserPresenter.getUserBiz().login(user, password, new HttpCallback() {
			@Override
			public void onSuccess(Object o) {
				in[0] = true;
			}

			@Override
			public void onFailure(Object o) {
			}

			@Override
			public void onError(Exception e) {
			}
		});
		return until(() -> in[0]);
	}

	/** Logs in on the app's Login screen; the intent of the screen it then opened, or null. */
	public static Intent logInOnScreen(String user, String password) {
		Activity login = launch(LoginActivity.class);
		type(login.findViewById(R.id.userNameEditView).findViewById(R.id.editText), user);
		type(login.findViewById(R.id.passwordEditView).findViewById(R.id.editText), password);
		tap(login.findViewById(R.id.btnConfirm));
		final Intent[] next = new Intent[1];
		// Each poll stores the intent it took, so next[0] holds the first activity start after the
		// tap, or null after ten seconds.
		until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantAll() {
		shadowOf(app()).grantPermissions(PERMISSIONS);
	}

	/** Lets the main looper, its clock and the app's background threads run for a while. */
	public static void run(long millis) {
		// The loop runs at least once. Each pass runs the main-looper tasks due within the next 50
		// ms of its clock, then sleeps 20 ms of real time so the app's background threads can post
		// results; the final idle runs whatever they posted during the last sleep. The looper
		// clock moves faster than wall time: run(100) makes at most about five passes and so
		// advances it by up to some 250 ms.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the condition holds, for ten seconds at the most. */
	public static boolean until(Callable<Boolean> condition) {
		// The limit is in wall time, not looper time. A condition that throws, such as a cast or
		// lookup on a view not built yet, counts as not holding; between checks the app runs for
		// 60 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception ignored) {
				// not there yet
			}
			run(60);
		}
		return false;
	}

	/** The next activity that the app asked to start, brought up; null when it started none. */
	public static Activity next() {
		// Each call removes one intent from the recorded starts. An intent with no component
		// cannot be launched, so it is dropped and null is returned, and follow keeps polling past
		// it.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return launch(intent);
	}

	/** Waits for the app to start another activity and brings it up. */
	public static Activity follow() {
		final Activity[] started = new Activity[1];
		// started[0] keeps the latest result of next, so a timeout returns null.
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = next();
				return started[0] != null;
			}
		});
		return started[0];
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			// The class is loaded from the component's name, so only explicit intents naming a
			// loadable activity work; otherwise IllegalStateException is thrown. setup takes the
			// activity through create, start and resume, and run(200) gives work begun during
			// setup time to run.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			run(200);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		// Builds an explicit intent so that the Intent overload can resolve it, and casts the
		// result back to the requested type.
		return type.cast(launch(new Intent(app(), type)));
	}

	/** The texts that the screen shows, in the order of its views. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not shown hides its whole subtree, so nothing beneath it is collected.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty EditText with a hint is listed as its hint in brackets: an empty field
			// hinted Password gives [Password]. This keeps empty inputs in the list, while empty
			// texts without a hint are left out.
			if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
				text = "[" + ((EditText) view).getHint() + "]";
			}
			if (text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The shown view whose text is the given one, or null. */
	public static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth-first in child order and returns the first shown TextView whose characters
	 * equal the text exactly; a partial match does not count.
	 */
	private static TextView find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view with that text, or the nearest clickable view that holds it, on the screen, in its closed drawer or in the dialog on top. */
	public static boolean click(Activity activity, String text) {
		// The search goes in order: the visible screen, then the screen again with every drawer
		// opened, then the latest dialog if it is showing. Drawers are opened only when the first
		// search fails, and they stay open afterwards.
		View view = find(activity, text);
		if (view == null) {
			openDrawers(activity.getWindow().getDecorView());
			view = find(activity, text);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = find(dialog.getWindow().getDecorView(), text);
		}
		// A matching label is often a TextView inside a clickable row, so the search climbs
		// through parents until one is clickable. Reaching the root without one gives false.
		while (view != null && !view.isClickable()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		if (view == null) {
			return false;
		}
		view.performClick();
		run(300);
		return true;
	}

	private static void openDrawers(View view) {
		// Opens the start drawer of every DrawerLayout in the tree without animation, and does not
		// search inside a DrawerLayout it has opened.
		if (view instanceof DrawerLayout) {
			((DrawerLayout) view).openDrawer(GravityCompat.START, false);
			run(100);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				openDrawers(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The texts of the dialog on top, or none. */
	public static List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	/** Taps the view: the first clickable one of it and the views it holds. */
	public static boolean tap(View view) {
		// The view must be clickable and have a listener, so a clickable container with no
		// listener is passed over in favour of its children. The view itself is tried before its
		// children, depth-first.
		if (view.isClickable() && view.hasOnClickListeners()) {
			view.performClick();
			run(300);
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	public static void type(EditText edit, String text) {
		// Focus comes first, as when the user selects the field; run(50) then lets any work posted
		// by the change run.
		edit.requestFocus();
		edit.setText(text);
		run(50);
	}

	/** Saves what the screen shows as a PNG. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A decor view that has not been laid out has zero width and no bitmap can be made for it,
		// so null is returned and no file is written. PNG is lossless, so the quality value 100
		// has no effect.
		if (root.getWidth() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again after catching the exception cleared it, so callers
			// can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
