/*
 * Stand-in for Google Play services' fused location provider (play-services-location), which needs the Play
 * services app on the phone; Robolectric has none. Only the members the app calls, doing the work on
 * Android's LocationManager and answering with the real Task classes of play-services-tasks.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    /** Same value as Priority.PRIORITY_HIGH_ACCURACY. */
    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private final long intervalMillis;
    private final long minUpdateIntervalMillis;

    private LocationRequest(long intervalMillis, long minUpdateIntervalMillis) {
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public static final class Builder {
        private final long intervalMillis;
        private long minUpdateIntervalMillis = -1;

        public Builder(int priority, long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(intervalMillis, minUpdateIntervalMillis < 0 ? intervalMillis : minUpdateIntervalMillis);
        }
    }
}
