package com.evvelix.mlbluetoothsdk.Interfaces;

import android.location.Location;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;

/**
 * Supplies the phone's location for encounter logging. The callback gets the location, or null
 * when none can be had.
 */
public interface MLLocationProvider {
    void getLocation(MLCommandCallback<Location> callback);
}
