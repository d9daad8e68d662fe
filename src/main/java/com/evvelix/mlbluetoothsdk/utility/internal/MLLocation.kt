package com.evvelix.mlbluetoothsdk.utility.internal

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.evvelix.mlbluetoothsdk.Interfaces.MLLocationProvider
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK
import com.evvelix.mlbluetoothsdk.MLCommandCallback
import com.evvelix.mlbluetoothsdk.utility.Logger
import java.util.concurrent.atomic.AtomicInteger

/**
 * MLLocation class that conforms to MLLocationProvider
 * which in turn allows the SDK to get a checkpointed
 * location sample from this implementation according to the rules
 * of the MLLocationProvider interface.
 *
 * @property locationManager - the Android built-in Location manager
 * @property locationListener - the Android built-in LocationListener
 * @property lastLocation - the last known location from the Android Location Manager.
 */
internal class MLLocation: MLLocationProvider {

    private var locationManager: LocationManager? = null
    @Volatile
    private var lastLocation: Location? = null

    override fun getLocation(callback: MLCommandCallback<Location>) {
        val context = MLBluetoothSDK.getMLContext()
        if (context == null) {
            callback.result(null, null)
            return
        }

        val lm = locationManager
            ?: context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = lm

        val removalPosted = lm.let { manager ->
            manager.allProviders.forEach {
                val lastKnownLocation =
                    manager.getLastKnownLocation(it)
                if (lastKnownLocation != null) {
                    // Cached fixes go through the same rules, so a location may be ready before
                    // any update arrives.
                    locationListener.onLocationChanged(lastKnownLocation)
                }
                val handler = Handler(Looper.getMainLooper())
                // Registration is posted to the main looper because requestLocationUpdates
                // delivers callbacks on the calling thread's looper, while this thread blocks in
                // awaitLocation.
                handler.post { requestUpdates(manager, it, this) }
            }
            awaitLocation(callback = callback)
            // Posted after the registrations above, so it runs after them on the main looper and
            // stops updates for every provider, also when this runs on the main thread.
            Handler(Looper.getMainLooper()).post { locationManager?.removeUpdates(locationListener) }
        }

        if (removalPosted == null) {
            callback.result(null, null)
            return
        }
    }

    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (lastLocation == null || (isNotLessAccurate(location) || isStale(
                    location
                ))
            ) {
                lastLocation = location
            }
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            Logger.log("MLLocation onStatusChanged: $provider $status")
        }

        override fun onProviderEnabled(provider: String) {
            Logger.log("MLLocation onProviderEnabled: $provider")
        }

        override fun onProviderDisabled(provider: String) {
            Logger.log("MLLocation onProviderDisabled: $provider")
        }
    }

    private fun isNotLessAccurate(location: Location): Boolean {
        // A fix without accuracy never passes here; equal accuracy passes, so the newer fix wins a
        // tie.
        return location.hasAccuracy() && location.accuracy <= (lastLocation?.accuracy ?: 100f)
    } // this is where we determine whether or not the new location should be used

    private fun isStale(location: Location): Boolean {
        // Only reached with a saved fix, because the null check in onLocationChanged
        // short-circuits first; 1000 * 30 = 30,000 ms of fix time.
        return location.time - lastLocation!!.time > 1000 * 30
    } // true means the saved location is more than 30 seconds older than the new one

    companion object {
        private fun requestUpdates(
            manager: LocationManager,
            provider: String,
            listener: MLLocation
        ) {
            // At most one update every 80 ms and only after 5 m of movement.
            manager.requestLocationUpdates(provider, 80L, 5f, listener.locationListener)
        }

        private fun sleepBriefly(): Boolean {
            return try {
                Thread.sleep(90)
                false
            } catch (_: InterruptedException) {
                true
            }
        }
    }

    private fun awaitLocation(callback: MLCommandCallback<Location>) {
        val loops = AtomicInteger(0)

        // Polls every 90 ms until a location arrives, the wait is interrupted or the attempts run out
        while (!sleepBriefly()) {
            if (lastLocation != null) {
                break
            }
            // getAndAdd returns the old count, so polling gives up after 11 sleeps, about 11 × 90
            // ms ≈ 1 s.
            if (loops.getAndAdd(1) >= 10) {
                break
            }
        }

        // Null when nothing arrived in time or the sleep was interrupted.
        callback.result(lastLocation, null)
    }
}
