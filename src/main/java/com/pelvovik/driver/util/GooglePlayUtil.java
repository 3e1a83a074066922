package com.pelvovik.driver.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Sends the user to this app's page in Google Play to upgrade.
 */
public class GooglePlayUtil {

	private static final String PLAY_STORE_PACKAGE = "com.android.vending";

	/**
	 * Opens this app's page in the Play Store app, or on the web when no store app takes it.
	 */
	public static void openGooglePlay(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Whether the Play Store app is installed. Either way the user is sent to the app's page
	 * (the web page when it is not installed).
	 */
	public static boolean checkGooglePlayServices(Activity activity) {
		boolean installed;
		try {
			activity.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		openGooglePlay(activity);
		return installed;
	}
}
