/* Stand-in for smart-location's LocationParams (io.nlopez.smartlocation.location.config, 3.x API), written from this app's callers. */
package io.nlopez.smartlocation.location.config;

import android.location.Criteria;

/**
 * How precise and how frequent the positions should be.
 */
public class LocationParams {

	/** Medium accuracy (Criteria.ACCURACY_COARSE); at most every 2.5 s or 150 m when updates repeat. */
	public static final LocationParams BEST_EFFORT = new LocationParams(Criteria.ACCURACY_COARSE, 2500L, 150f);

	private final int accuracy;
	private final long interval;
	private final float distance;

	private LocationParams(int accuracy, long interval, float distance) {
		this.accuracy = accuracy;
		this.interval = interval;
		this.distance = distance;
	}

	/** One of Criteria.ACCURACY_FINE or Criteria.ACCURACY_COARSE. */
	public int getAccuracy() {
		// A Criteria constant here; the library returns its own LocationAccuracy enum.
		return accuracy;
	}

	/** Least time between repeated updates, in milliseconds. */
	public long getInterval() {
		return interval;
	}

	/** Least distance between repeated updates, in metres. */
	public float getDistance() {
		return distance;
	}
}
