/*
 * Signs in as the courier with the HTTP log tapped, brings up the location service the app
 * started, and feeds it a position through Robolectric's location manager. It then checks the
 * report request, the server's reply and App.lastLocation. The tap is set before login so that
 * every request is logged, and tearDown removes it because the logger is shared by all tests in
 * the JVM.
 */
package com.pelvovik.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.service.HomeLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location service: the position the system gives goes to the server and is kept for the visit record. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Host.tapHttpLog();
		host = new Host().startServer();
		Host.grantAll();
		Activity login = Host.launch(LoginActivity.class);
		Host.type(login.findViewById(R.id.userNameEditView).findViewById(R.id.editText), "courier");
		Host.type(login.findViewById(R.id.passwordEditView).findViewById(R.id.editText), "courier123");
		Host.tap(login.findViewById(R.id.btnConfirm));
		Host.follow();
		Host.run(500);
	}

	@After
	public void tearDown() {
		Host.untapHttpLog();
		host.stop();
	}

	/** Brings up the location service the app last asked for. */
	private static ServiceController<HomeLocationService> startedService() {
		// Draining every recorded service start keeps only the newest, since the app can start the
		// service more than once around login. create and startCommand with start id 1 then run it
		// as the system would.
		Intent intent;
		Intent last = null;
		while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
			last = intent;
		}
		assertEquals(HomeLocationService.class.getName(), last.getComponent().getClassName());
		return Robolectric.buildService(HomeLocationService.class, last).create().startCommand(0, 1);
	}

	private static ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void theServiceReportsThePositionTheSystemGivesAndKeepsIt() {
		startedService();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.1364);
		here.setLongitude(72.8296);
		here.setTime(System.currentTimeMillis());
		// wire is cleared just before the position arrives, so the lines checked below belong to
		// this report. The report time in the body differs on each run, so only the part before it
		// is compared.
		Host.wire.clear();
		locationManager().simulateLocation(here);
		assertTrue(Host.until(() -> Host.wire.contains("{\"code\":200,\"message\":\"success\",\"data\":{\"report_count\":1}}")));
		assertTrue(Host.wire.contains("--> POST " + host.server.getUrl() + "/driver/report_location"));
		assertTrue(Host.wire.stream().anyMatch(line -> line.startsWith("latitude=19.1364&longitude=72.8296&report_time=")));
		assertNotNull(App.lastLocation);
		assertEquals(19.1364, App.lastLocation.getLatitude(), 0);
		assertEquals(72.8296, App.lastLocation.getLongitude(), 0);
	}
}
