/* Stand-in for smart-location's OnLocationUpdatedListener (io.nlopez.smartlocation, 3.x API), written from this app's callers. */
package io.nlopez.smartlocation;

import android.location.Location;

/**
 * Receives the positions that a started location request delivers, on the main thread.
 */
public interface OnLocationUpdatedListener {

	void onLocationUpdated(Location location);
}
