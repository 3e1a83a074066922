/*
 * Static registry of live activities and of the app's foreground state, shared across the process;
 * the finish methods walk the registry to close screens.
 */
package com.pelvovik.driver.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Register of the app's open activities. The base activities add themselves in onCreate and
 * remove themselves in onDestroy, set currentActivity and count up resumedActivityCount in
 * onResume, and count it down in onPause.
 */
public class ActivityManager {

	private static final List<Activity> activities = new ArrayList<>();

	/** The activity resumed last. */
	public static Activity currentActivity;

	/** How many registered activities are between onResume and onPause; 0 means in the background. */
	public static int resumedActivityCount;

	public static void addActivity(Activity activity) {
		// Skips an activity that is already registered, so calling this twice still leaves one
		// entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every registered activity that is not of the given class.
	 */
	public static void finishAllExcept(Class<? extends Activity> keep) {
		// Walks a copy so that removeActivity, reached through onDestroy, cannot change the list
		// mid-loop; the class match is exact, so a subclass of keep is finished too.
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass() != keep) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every registered activity, which closes the app.
	 */
	public static void finishAll() {
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
		// Cleared at once because the finished activities' onDestroy, which would remove them,
		// runs later.
		activities.clear();
	}
}
