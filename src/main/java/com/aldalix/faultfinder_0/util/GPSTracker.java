/*
 * Takes one location snapshot when constructed, from the last known fixes of the GPS and network
 * providers. It does not listen for later updates.
 */
package com.aldalix.faultfinder_0.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {

    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // True as soon as any provider is enabled, even if that provider has no fix yet.
                canGetLocation = true;
                // Keeps the first non-null fix, so a GPS fix wins and the network fix is used only
                // when GPS has none.
                if (location == null) location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Gives 0 when no fix was found, even if canGetLocation is true.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
