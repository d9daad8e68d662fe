/*
 * Stand-in for Google Play services' fused location provider (play-services-location), which needs the Play
 * services app on the phone; Robolectric has none. Only the members the app calls, doing the work on
 * Android's LocationManager and answering with the real Task classes of play-services-tasks.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** The newest fix, or null. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
