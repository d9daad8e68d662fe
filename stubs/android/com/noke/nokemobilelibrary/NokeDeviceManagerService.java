/*
 * Stand-in for the Noke mobile library's service (com.noke.nokemobilelibrary, which no registry here serves),
 * written from the app's callers. It scans with the phone's Bluetooth LE radio for the locks added to it,
 * reports one that answers as discovered (with the battery and state it advertises), connects to it (a new
 * session) and passes it the unlock commands. The lock itself is StandInLock. The listener is called on the
 * service's own thread, as the library does.
 */
package com.noke.nokemobilelibrary;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NokeDeviceManagerService extends Service {
    /** Error reported when a lock refuses the commands it was sent. */
    private static final int ERROR_UNLOCK_FAILED = 261;
    private final IBinder binder = new LocalBinder();
    private final Map<String, NokeDevice> devices = new ConcurrentHashMap<>();
    private final Map<NokeDevice, StandInLock> connections = new ConcurrentHashMap<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "noke-service");
        thread.setDaemon(true);
        return thread;
    });
    private volatile NokeServiceListener listener;
    private BluetoothLeScanner scanner;
    private ScanCallback scan;

    public class LocalBinder extends Binder {
        public NokeDeviceManagerService getService(int mode) {
            return NokeDeviceManagerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopScanning();
        events.shutdown();
        super.onDestroy();
    }

    public void registerNokeListener(NokeServiceListener listener) {
        this.listener = listener;
    }

    public void addNokeDevice(NokeDevice noke) {
        noke.service = this;
        devices.put(noke.getMac().toUpperCase(Locale.ROOT), noke);
    }

    @SuppressLint("MissingPermission")
    public synchronized void startScanningForNokeDevices() {
        if (scan != null) return;
        scanner = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter().getBluetoothLeScanner();
        if (scanner == null) return;
        scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                NokeDevice noke = devices.get(result.getDevice().getAddress().toUpperCase(Locale.ROOT));
                StandInLock lock = StandInLock.inRange(result.getDevice().getAddress());
                if (noke == null || lock == null || connections.containsKey(noke)) return;
                noke.battery = lock.battery;
                noke.lockState = lock.state;
                events.execute(() -> listener.onNokeDiscovered(noke));
            }
        };
        scanner.startScan(null, new ScanSettings.Builder().build(), scan);
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopScanning() {
        if (scan != null) scanner.stopScan(scan);
        scan = null;
    }

    /** A lock still in range connects with a new session; one gone out of range never answers. */
    public void connectToNoke(NokeDevice noke) {
        events.execute(() -> {
            listener.onNokeConnecting(noke);
            StandInLock lock = StandInLock.inRange(noke.getMac());
            if (lock == null) return;
            noke.session = lock.openSession();
            noke.battery = lock.battery;
            noke.lockState = lock.state;
            connections.put(noke, lock);
            listener.onNokeConnected(noke);
        });
    }

    void sendCommands(NokeDevice noke, String commands) {
        events.execute(() -> {
            StandInLock lock = connections.get(noke);
            if (lock != null && lock.unlock(commands)) {
                noke.lockState = lock.state;
                listener.onNokeUnlocked(noke);
            } else {
                listener.onError(noke, ERROR_UNLOCK_FAILED, "Unlock failed");
            }
        });
    }
}
