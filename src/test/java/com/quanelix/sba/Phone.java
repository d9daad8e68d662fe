package com.quanelix.sba;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

/** What the phone's owner and its GPS do in the tests: allow location and be somewhere. */
public final class Phone {
    private Phone() {
    }

    public static void allowLocation(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.length > 0 ? permissions
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /** Location and its GPS switched on, with no fix yet. */
    public static LocationManager gpsOn() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A GPS fix at lat, lng (also the last known location). */
    public static void at(double lat, double lng) {
        LocationManager manager = gpsOn();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }
}
