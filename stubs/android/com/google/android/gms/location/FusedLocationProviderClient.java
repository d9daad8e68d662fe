/*
 * Stand-in for Google Play services' fused location provider (play-services-location), which needs the Play
 * services app on the phone; Robolectric has none. Only the members the app calls, doing the work on
 * Android's LocationManager and answering with the real Task classes of play-services-tasks.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, LocationListener> LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());
    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any provider holds, or null. */
    @SuppressWarnings("MissingPermission")
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return Tasks.forResult(best);
    }

    /** One fresh fix from the GPS provider; null when it is cancelled or none comes. */
    @SuppressWarnings("MissingPermission")
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        TaskCompletionSource<Location> result = new TaskCompletionSource<>();
        CancellationSignal signal = new CancellationSignal();
        if (token != null) token.onCanceledRequested(signal::cancel);
        manager.getCurrentLocation(LocationManager.GPS_PROVIDER, signal, context.getMainExecutor(), result::trySetResult);
        return result.getTask();
    }

    /**
     * Delivers the phone's GPS fix, as a phone whose location is on has one at once, then each new fix, to callback
     * on looper, at the request's interval.
     */
    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        removeLocationUpdates(callback);
        LISTENERS.put(callback, listener);
        looper = looper != null ? looper : Looper.getMainLooper();
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getMinUpdateIntervalMillis(), 0f, listener, looper);
        Location fix = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (fix != null) new Handler(looper).post(() -> {
            if (LISTENERS.get(callback) == listener) listener.onLocationChanged(fix);
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = LISTENERS.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
