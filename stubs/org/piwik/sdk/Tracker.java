/* Stand-in for the Piwik SDK's Tracker (org.piwik.sdk), written from this app's callers. */
package org.piwik.sdk;

import android.util.Log;

import org.piwik.sdk.dispatcher.DispatchMode;

import java.util.Map;

/**
 * Takes the app's tracking calls for one analytics site. This stand-in sends nothing: each call is
 * written to the debug log with the tracker's user id.
 */
public class Tracker {

	private static final String TAG = "PiwikTracker";

	private final TrackerConfig config;
	private String userId;

	Tracker(TrackerConfig config) {
		this.config = config;
	}

	/** When to send; this stand-in sends nothing, so the mode changes nothing. */
	public Tracker setDispatchMode(DispatchMode mode) {
		return this;
	}

	/** How often to send, in milliseconds; this stand-in sends nothing, so the interval changes nothing. */
	public Tracker setDispatchInterval(long dispatchInterval) {
		return this;
	}

	public Tracker setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/** Takes one tracking call, given as its parameters (name to value). */
	public void track(Map<String, String> params) {
		Log.d(TAG, config.getApiUrl() + " site " + config.getSiteId() + " uid " + userId + ": " + params);
	}
}
