/*
 * Starts phone calls through implicit intents with a "tel:" URI built from the number as given,
 * either placing the call at once or only opening the dialer.
 */
package com.pelvovik.driver.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls: straight away (needs the CALL_PHONE permission) or through the dialer.
 */
public class CallUtil {

	public static void callDirectly(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		// Starting an activity from a context that is not an Activity requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void openDialer(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
