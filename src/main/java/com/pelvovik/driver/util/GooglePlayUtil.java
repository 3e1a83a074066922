/*
 * Opens this app's store listing through an implicit VIEW intent, and checks for Google Play
 * services by asking the package manager for their package.
 */
package com.pelvovik.driver.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Google Play: this app's store page (to upgrade), and whether Google Play services, which the
 * push messages come through, are on the device.
 */
public class GooglePlayUtil {

	private static final String TAG = "GooglePlayUtil";
	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/**
	 * Opens this app's page in the Play Store app, or on the web when no store app takes it.
	 */
	public static void openGooglePlay(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// The market scheme resolves only where a store app is installed; with none,
			// startActivity throws ActivityNotFoundException.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// If nothing handles the web link either, the exception from this call reaches the
			// caller.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Whether Google Play services are installed; logs when they are not.
	 */
	public static boolean checkGooglePlayServices(Activity activity) {
		try {
			// Flags 0 asks for no extra details; the presence of the package alone decides the
			// result, not its version.
			activity.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logDebug(TAG, "Google Play services are not installed");
			return false;
		}
	}
}
