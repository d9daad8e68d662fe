/*
 * Runs as a bound service. onCreate starts listening for adapter state changes, onBind hands out a
 * LocalBinder whose getService returns this instance, and onDestroy stops the scan, the receiver
 * and any network callback, in that order. Callers set scanCallback before calling startScan. The
 * scan starts only when the adapter is on, an LE scanner exists and the callback is set, and
 * stopScan applies the same checks. setNetworkCallback keeps at most one connectivity callback
 * registered, for networks that offer internet.
 */
package com.evvelix.mlbluetoothsdk.bluetoothscanner;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvelix.mlbluetoothsdk.producttools.MLNetworkCallback;
import com.evvelix.mlbluetoothsdk.producttools.ScanCallback;
import com.evvelix.mlbluetoothsdk.utility.Logger;

/**
 * The SDK's scanning service. MLBluetoothSDK starts and binds it; it runs the phone's LE scan with
 * scanCallback, and tells the SDK through the local broadcasts "ML_BLUETOOTH_READY" and
 * "ML_NO_BLUETOOTH_ADAPTER" when the Bluetooth adapter is switched on or off.
 */
public class Scanner extends Service {
    private static final String TAG = Scanner.class.getSimpleName();

    public ScanCallback scanCallback;
    private final IBinder binder = new LocalBinder();
    private MLNetworkCallback networkCallback;

    /**
     * Lets a client in the same process that binds the service reach the Scanner instance directly
     * through getService.
     */
    public class LocalBinder extends Binder {
        public Scanner getService() {
            return Scanner.this;
        }
    }

    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to BluetoothAdapter.ERROR, which matches neither branch,
            // so nothing is sent; STATE_TURNING_ON is ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ML_BLUETOOTH_READY"));
            } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ML_NO_BLUETOOTH_ADAPTER"));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the whole life of the service and unregistered in onDestroy; without it
        // the SDK would not hear when the adapter is switched on or off.
        registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The scan is stopped before the receiver and network callback go; it is skipped when
        // isReady yields no scanner.
        stopScan();
        unregisterReceiver(adapterStateReceiver);
        // Passing null unregisters the current network callback and registers no new one.
        setNetworkCallback(null);
        super.onDestroy();
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * True when the phone has a Bluetooth adapter and it is switched on.
     */
    public boolean verifyBluetoothAdapterIsEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True when an LE scan can start now.
     */
    public boolean isReady() {
        // The short-circuit keeps adapter() from being dereferenced when the first check already
        // failed because there is no adapter.
        return verifyBluetoothAdapterIsEnabled() && adapter().getBluetoothLeScanner() != null;
    }

    /**
     * Registers the callback for available networks, replacing any earlier one; null only removes it.
     */
    public void setNetworkCallback(MLNetworkCallback callback) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the stored callback is left unchanged and nothing is
        // registered or unregistered.
        if (connectivityManager == null) {
            return;
        }
        // The old callback is unregistered before the field is overwritten, so at most one stays
        // registered at a time.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = callback;
        if (callback != null) {
            // Only networks with internet capability trigger the callback.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            connectivityManager.registerNetworkCallback(request, callback);
        }
    }

    public void startScan() {
        // Uses the same readiness check as isReady, then fetches the scanner once for the call
        // below.
        BluetoothLeScanner leScanner = isReady() ? adapter().getBluetoothLeScanner() : null;
        if (leScanner == null || scanCallback == null) {
            Logger.log(TAG, "Scan not started: no adapter or no callback");
            return;
        }
        leScanner.startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner leScanner = isReady() ? adapter().getBluetoothLeScanner() : null;
        if (leScanner != null && scanCallback != null) {
            leScanner.stopScan(scanCallback);
        }
    }
}
