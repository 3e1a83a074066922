/*
 * Started and never bound; each onStartCommand either asks for one fix or stops the service, and
 * stopping always shuts location down.
 */
package com.pelvovik.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvovik.driver.biz.ILocationBiz;
import com.pelvovik.driver.biz.impl.LocationBiz;

/**
 * Background location reporting, started from the main screen once location is granted and from
 * the settings. While the reporting switch is on, each start asks LocationBiz for the position,
 * which reports it to the server and keeps it in App.lastLocation for the visit record; when the
 * switch is off the service stops. Reporting stops with the service.
 */
public class HomeLocationService extends Service {

	private final ILocationBiz locationBiz = new LocationBiz();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (locationBiz.isLocationServiceOn()) {
			locationBiz.startSingleLocation();
		} else {
			stopSelf();
		}
		// Not sticky: if the system kills the process, the service is not restarted until
		// something starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		locationBiz.stopLocation();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service refuse binding, so it is used only through
		// startService.
		return null;
	}
}
