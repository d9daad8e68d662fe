/*
 * Callback contract that delivers either a retrieved Location or an error message.
 */
package com.quanelix.sba;

import android.location.Location;

public interface LocationCallback {
    void onLocationRetrieved(Location location);
    void onError(String errorMessage);
}
