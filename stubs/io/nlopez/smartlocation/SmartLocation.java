/* Stand-in for smart-location's SmartLocation (io.nlopez.smartlocation, 3.x API), written from this app's callers. */
package io.nlopez.smartlocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.config.LocationParams;

/**
 * Entry point for location requests, handed on to Android's LocationManager:
 * {@code SmartLocation.with(context).location().oneFix().config(params).start(listener)} asks the
 * system for positions (one only, with oneFix) and passes each to the listener on the main thread;
 * {@code SmartLocation.with(context).location().stop()} ends the request that was started with the
 * same context. The caller must hold a location permission.
 */
public class SmartLocation {

	/** The request running for each context, so that a later stop() finds it. */
	private static final Map<Context, LocationListener> RUNNING = new WeakHashMap<Context, LocationListener>();

	private final Context context;

	private SmartLocation(Context context) {
		this.context = context;
	}

	public static SmartLocation with(Context context) {
		return new SmartLocation(context);
	}

	public LocationControl location() {
		return new LocationControl(context);
	}

	public static class LocationControl {

		private final Context context;
		private boolean oneFix;
		private LocationParams params = LocationParams.BEST_EFFORT;

		LocationControl(Context context) {
			this.context = context;
		}

		/** Deliver one position, then stop. */
		public LocationControl oneFix() {
			oneFix = true;
			return this;
		}

		public LocationControl config(LocationParams params) {
			this.params = params;
			return this;
		}

		/** Starts the request, replacing one already running for this context. */
		@SuppressLint("MissingPermission")
		public void start(final OnLocationUpdatedListener listener) {
			stop();
			// Always uses Android's LocationManager; the library by default goes through the
			// Google Play Services fused provider and falls back to LocationManager.
			final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			LocationListener systemListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (oneFix) {
						synchronized (RUNNING) {
							if (RUNNING.get(context) == this) {
								RUNNING.remove(context);
							}
						}
						manager.removeUpdates(this);
					}
					listener.onLocationUpdated(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			Criteria criteria = new Criteria();
			criteria.setAccuracy(params.getAccuracy());
			synchronized (RUNNING) {
				RUNNING.put(context, systemListener);
			}
			if (oneFix) {
				manager.requestSingleUpdate(criteria, systemListener, Looper.getMainLooper());
			} else {
				manager.requestLocationUpdates(params.getInterval(), params.getDistance(), criteria,
						systemListener, Looper.getMainLooper());
			}
		}

		/** Ends the request running for this context, if any. */
		public void stop() {
			LocationListener running;
			synchronized (RUNNING) {
				running = RUNNING.remove(context);
			}
			if (running != null) {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				manager.removeUpdates(running);
			}
		}
	}
}
