package com.evvelix.mlbluetoothsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.Interfaces.MLLocationProvider;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.Scanner;
import com.evvelix.mlbluetoothsdk.database.DatabaseML;
import com.evvelix.mlbluetoothsdk.errors.MLInvalidLicenseException;
import com.evvelix.mlbluetoothsdk.errors.MLLicenceExpiredException;
import com.evvelix.mlbluetoothsdk.errors.MLSDKNotInitializedException;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.VETimeClient;
import com.evvelix.mlbluetoothsdk.producttools.DataTool;
import com.evvelix.mlbluetoothsdk.producttools.MLNetworkCallback;
import com.evvelix.mlbluetoothsdk.producttools.ScanCallback;
import com.evvelix.mlbluetoothsdk.utility.Logger;
import com.evvelix.mlbluetoothsdk.utility.internal.FindMe;

import java.util.Objects;

import java.lang.ref.WeakReference;

/**
 * Main communication class.
 * <p>
 * Use first one of the getInstance(..) method to initialize SDK.
 * Then use {@link MLBluetoothSDK#setLockScannerDelegate(IMLLockScannerDelegate)} to setup the SDK.
 * <p>
 * Then use {@link MLBluetoothSDK#getInstance()} for later usages.
 */
@SuppressWarnings("unused")
public class MLBluetoothSDK {
    private static final String TAG = MLBluetoothSDK.class.getSimpleName();

    private static MLBluetoothSDK instance = null;
    private boolean receiverRegistered = false;

    // Context weak reference, to avoid possible memory leak
    private static WeakReference<Context> contextRef;

    // MLBluetoothSDK Scanner
    private static IMLLockScannerDelegate lockScannerDelegate = null;
    private boolean scannerBound;
    public Scanner scanner;

    private MLBluetoothSDK() {
        scannerBound = false;
    }

    // SDK will sent completely state of communication. Therefore we added BrodcastReceiver which will handle such communications.
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Simple helper string to remember the action that the SDK was performing. Used to filter duplicate signals.
        private String lastAction = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the action from bundle
            String action = intent.getAction();

            // Only a repeated ML_NO_BLUETOOTH_ADAPTER is dropped. Consecutive ML_BLUETOOTH_READY
            // broadcasts each reach the delegate.
            if (lastAction.equals(action)) {
                if (action.equals("ML_NO_BLUETOOTH_ADAPTER")) {
                    return;
                }
            }
            lastAction = action;

            if (action != null) {
                if (action.equals("ML_BLUETOOTH_READY")) {
                    Log.d(TAG, "SDK adapter ready from ml broadcast");
                    scannerBound = true;
                    if (lockScannerDelegate != null) {
                        lockScannerDelegate.bluetoothReady();
                    } else {
                        Log.e(TAG, "LockScannerDelegate is null - set this to get the SDK to work");
                    }
                }
            }

            if (action != null) {
                if (action.equals("ML_NO_BLUETOOTH_ADAPTER")) {
                    Log.d(TAG, "SDK no adapter");
                    scannerBound = false;
                    // stopScanning does nothing when no scanner is connected yet.
                    stopScanning();
                    if (lockScannerDelegate != null) {
                        lockScannerDelegate.bluetoothDown();
                    }
                }
            }
        }
    };

    // Helper method to get Activity Context set inside SDK
    public static Context getMLContext() {
        try{
            // contextRef is null until validateLicense runs, and get() returns null once the
            // context is collected. Both cases return null here.
            return contextRef.get();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Helper method to get lockScannerDelegate
     *
     * @return LockScannerDelegate
     */
    public static IMLLockScannerDelegate getScannerDelegate() {
        return lockScannerDelegate;
    }
    /**
     * Helper method to get lockScannerDelegate
     *
     * @return LockScannerDelegate
     */
    public IMLLockScannerDelegate getLockScannerDelegate() {
        return lockScannerDelegate;
    }

    /**
     * Set the delegate for the SDK.
     * <p>
     * This is required step, only if this method called successfully SDK will work properly.
     * Registers the state receiver once, then starts and binds the scanner service if it
     * is not bound yet; otherwise reports a ready scanner to the delegate.
     * <p>
     * Usually this is called right after getInstance(..) methods.
     *
     * @param delegate             Delegate to implement. This is required with all
     *                             callback methods.
     */
    public void setLockScannerDelegate(IMLLockScannerDelegate delegate) throws SecurityException, IllegalStateException {
        // The flag is set before registering, so repeated calls register the receiver only once.
        // stopSDK clears it so a later call registers again.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("ML_BLUETOOTH_READY");
            filter.addAction("ML_NO_BLUETOOTH_ADAPTER");

            LocalBroadcastManager.getInstance(getMLContext()).registerReceiver(stateReceiver, filter);
        }
        lockScannerDelegate = delegate;

        // When not yet bound, readiness arrives later through onServiceConnected. When already
        // bound, it is reported to the new delegate directly.
        if (!scannerBound) {
            Intent intent = new Intent(getMLContext(), Scanner.class);
            // Throws NullPointerException if no context was stored by getInstance(..) or it has
            // been collected.
            Objects.requireNonNull(getMLContext()).startService(intent);
            getMLContext().bindService(intent, scannerConnection, Context.BIND_AUTO_CREATE);
        } else {
            if (scanner != null) {
                if (scanner.isReady()) {
                    lockScannerDelegate.bluetoothReady();
                }
            }
        }
    }

    // Service connection called after bindService in setLockScannerDelegate
    private final ServiceConnection scannerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Scanner.LocalBinder binder = (Scanner.LocalBinder) service;
            scanner = binder.getService();
            // scannerBound only turns true when the adapter is enabled. If it is off, the service
            // stays bound but the flag stays false, so the next setLockScannerDelegate call starts
            // and binds again.
            if(scanner.verifyBluetoothAdapterIsEnabled()) {
                scannerBound = true;
                // Readiness goes through the broadcast rather than a direct call, so stateReceiver
                // sets scannerBound and notifies the delegate in one place.
                LocalBroadcastManager.getInstance(MLBluetoothSDK.getMLContext()).sendBroadcast(new Intent("ML_BLUETOOTH_READY"));
            } else if (lockScannerDelegate != null) {
                lockScannerDelegate.bluetoothDown();
            }
            // The network callback is attached only if a delegate was already set when the service
            // connected.
            if(lockScannerDelegate != null){
                scanner.setNetworkCallback(new MLNetworkCallback(lockScannerDelegate));
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service connection is lost unexpectedly, not on
            // unbindService. The scanner field is left as it was.
            scannerBound = false;
        }
    };

    /**
     * Call when you want to reuse existing instance of SDK. Call this only if
     * at least once it is called getInstance(..) method.
     * <p>
     * If SDK is not initialized, an error is logged and null is returned.
     *
     * @return MLBluetoothSDK properly setup instance, or null if not initialized.
     */
    @SuppressWarnings("unused")
    public static MLBluetoothSDK getInstance() {
        if (instance == null) {
            Logger.error(TAG, MLSDKNotInitializedException.ERROR_MESSAGE);
        }
        return instance;
    }

    /**
     * Call when initializing SDK. Once called it will initialize class instance,
     * and will check if the appropriate license file is valid.
     *
     * @param licenseDescription String representation of the JSON file with all license info.
     * @param context            Context to use.
     * @return MLBluetoothSDK configured instance if license is valid; otherwise an exception is thrown
     */
    @SuppressWarnings("unused")
    public static MLBluetoothSDK getInstance(String licenseDescription, Context context) throws MLInvalidLicenseException, MLLicenceExpiredException {
        if (instance == null) {
            instance = new MLBluetoothSDK();
        }

        try {
            validateLicense(licenseDescription, context);
        } catch (Exception exception) {
            // A failed validation clears the shared instance, even one that earlier calls had set
            // up. getInstance() then returns null.
            instance = null;
            throw exception;
        }

        return instance;
    }

    /**
     * Call when initializing SDK. Once called it will initialize class instance,
     * and will check if the appropriate license file is valid.
     *
     * @param licenseDescription String representation of the JSON file with all license info.
     * @param mlLocationProvider location provider
     * @param context            Context to use.
     * @return MLBluetoothSDK configured instance if license is valid; otherwise an exception is thrown
     */
    @SuppressWarnings("unused")
    public static MLBluetoothSDK getInstance(String licenseDescription, MLLocationProvider mlLocationProvider, Context context)
            throws MLInvalidLicenseException, MLLicenceExpiredException {

        if (instance == null) {
            instance = new MLBluetoothSDK();
        }

        // The provider is registered before validation and stays registered if validation throws.
        FindMe.registerProvider(mlLocationProvider);

        try {
            validateLicense(licenseDescription, context);
        } catch (Exception exception) {
            instance = null;
            throw exception;
        }

        return instance;
    }

    /**
     * This constructor never assigns the static instance, so getInstance() still returns null
     * after using it.
     */
    @Deprecated
    public MLBluetoothSDK(String licenseDescription, Context context) throws MLInvalidLicenseException, MLLicenceExpiredException {
        scannerBound = false;

        validateLicense(licenseDescription, context);
    }

    private static void validateLicense(String licenseDescription, Context context)
            throws MLInvalidLicenseException, MLLicenceExpiredException {
        // The context is stored before the license is checked, so it stays set even when
        // validation throws. Only a weak reference is held, so the caller must keep the context
        // alive.
        contextRef = new WeakReference<>(context);

        // An empty description is rejected here. A null one fails on length() instead.
        if (licenseDescription.length() > 0) {
            LicenseManager licenseManager = LicenseManager.getInstance();
            licenseManager.useLicense(licenseDescription);

            if (LicenseManager.isLicenseExpired())
                throw new MLLicenceExpiredException();

            // The database is opened only after the license has been read and found unexpired.
            DatabaseML.getDb(getMLContext());

            // The telemetry client is created only when the license has API auth models. The web
            // and time clients are created only when it has a non-empty web API URL.
            if(!LicenseManager.getApiAuthModels().isEmpty()){
                VETelemetryClient.getClient();
            }
            if (!LicenseManager.getWebApiLicense().Url.isEmpty()){
                VESdkWebClient.getClient();
                VETimeClient.getInstance();
            }

        } else {
            throw new MLInvalidLicenseException();
        }
    }

    /**
     * SDK method to start Bluetooth scanning.
     */
    public void startScanning() {
        // isReady is reached only when scannerBound is true. A scanner that is bound but has no
        // ready adapter does not start scanning.
        if (scannerBound && scanner.isReady() && lockScannerDelegate != null) {
            // The callback is created once and reused; it is given the current delegate at each
            // start, so a delegate set later receives the scan results.
            if (scanner.scanCallback == null) {
                scanner.scanCallback = new ScanCallback(scanner, lockScannerDelegate);
            }
            scanner.scanCallback.scannerDelegate = lockScannerDelegate;
            scanner.startScan();
            Log.d(TAG, "Scan Started");
        } else {
            Log.e(TAG, "Scan not Started:");
            if (!scannerBound) {
                Log.e(TAG, "!! Scanner not bound!");
            }
            if (scanner == null) {
                Log.e(TAG, "!! Scanner is null!");
            } else if (!scanner.isReady()) {
                Log.e(TAG, "!! Scanner is not ready!");
            }
            if (lockScannerDelegate == null) {
                Log.e(TAG, "!! LockScannerDelegate is null!");
            }
            if (contextRef == null) {
                Log.e(TAG, "!! Context is null!");
            }
        }
    }

    public void sendCachedAuditEvents(){
        DataTool dataTool = new DataTool();
        try{
            // Any failure is swallowed and only logged, so callers get no error.
            dataTool.transmitCache(lockScannerDelegate);
        }catch (Exception ex){
            Log.d(TAG, "Unable to send offline MLBluetooth SDK data");
        }

    }

    /**
     * SDK method to stop scanning.
     */
    public void stopScanning() {
        if(scanner != null) {
            scanner.stopScan();
            Log.d(TAG, "Scan stopped");
        }
    }

    /**
     * SDK method to stop with everything and prepare to stop working.
     */
    public void stopSDK() throws IllegalStateException {
        Log.e(TAG, "Stopping MLBluetoothSDK: stopping scans, unbinding from scanner.");
        stopScanning();
        try {
            Objects.requireNonNull(MLBluetoothSDK.getMLContext()).unbindService(scannerConnection);
        } catch (IllegalArgumentException notBound) {
            // Not bound yet, or already unbound by an earlier stopSDK.
        }
        scannerBound = false;
        if (scanner != null) {
            // The service was also started with startService, so unbinding alone does not stop it.
            // stopSelf ends the started state.
            scanner.stopSelf();
        }
        scanner = null;
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                LocalBroadcastManager.getInstance(MLBluetoothSDK.getMLContext()).unregisterReceiver(stateReceiver);
            } catch (NullPointerException ignored) {

            }
        }
    }

    /**
     * Call to get current version of SDK.
     *
     * @return String representation of current version i.e. 4.1.2
     */
    public String version() {
        // Keep this in step with the version shown in the Javadoc above.
        return "4.1.2";
    }

    public static boolean haveNetworkConnection() throws Exception {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        // This throws if no context was stored or it has been collected. That failure is covered
        // by the declared Exception.
        ConnectivityManager cm = (ConnectivityManager) MLBluetoothSDK.contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            // Only networks typed WIFI or MOBILE count. Any other connected type gives false.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
