/*
 * Reads one last known location when constructed, trying GPS before network, and answers
 * coordinates from it. When none was found it reports no location and gives 0 for both
 * coordinates.
 */
package com.ixbedor.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/*** the device's last known location **/
public class GpsTracker {

	Location location;

	public GpsTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				// The null check keeps a GPS fix from being replaced by the network one; a null
				// GPS fix lets the network provider try.
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// A missing location permission counts as no location.
			location = null;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}
}
