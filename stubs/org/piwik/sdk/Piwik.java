/* Stand-in for the Piwik SDK's Piwik entry point (org.piwik.sdk), written from this app's callers. */
package org.piwik.sdk;

import android.content.Context;

/**
 * The per-application entry point that makes trackers.
 */
public class Piwik {

	private static Piwik instance;

	private Piwik() {
	}

	/** The one instance of the application; this stand-in keeps nothing from the context. */
	public static synchronized Piwik getInstance(Context context) {
		if (instance == null) {
			instance = new Piwik();
		}
		return instance;
	}

	public Tracker newTracker(TrackerConfig config) {
		return new Tracker(config);
	}
}
