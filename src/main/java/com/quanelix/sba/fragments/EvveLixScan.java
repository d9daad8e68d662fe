/*
 * Scans for a Bluetooth lock through MLBluetoothSDK, asks the server for an unlock profile for the
 * lock it finds, then connects, unlocks it, reads its battery and reports the result. The start
 * button runs the permission checks and then startScanningEvveLix, which starts a timeout and
 * installs a scanner delegate. The SDK delegates do not touch views. They send local broadcasts
 * with action "MLConnectionListener" and a "message" extra, and mMessageReceiver turns these into
 * UI changes and API calls. State moves between the steps through AppSingleton (device ID,
 * profile, firmware, log ID, unlock result, battery), listOfMLProducts and the isApiCalled and
 * discoveredDevice flags.
 */
package com.quanelix.sba.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.Interfaces.IMLProductDelegate;
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.Scanner;
import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.models.MLFirmwareUpdateStatus;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;
import com.quanelix.sba.R;
import com.quanelix.sba.activity.mater_lock.EvveLixViewModel;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.controller.networklayer.RetrofitClient;
import com.quanelix.sba.model.CheckInRequest;
import com.quanelix.sba.model.LockStatusRequest;
import com.quanelix.sba.model.MLUnlockRequest;
import com.quanelix.sba.model.MLUnlockResponse;
import com.quanelix.sba.model.SDKErrorLogRequest;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.SharedPrefs;
import com.quanelix.sba.utils.Utility;
import com.quanelix.sba.viewmodel.LogReportingViewModel;
import com.quanelix.sba.viewmodel.LogReportingViewModelFactory;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The fragment is its own click listener and its own ApiConnection callback. Both network calls
 * come back through onApiResponse and are told apart by the names "MLUnLock" and "MLStatus".
 */
public class EvveLixScan extends Fragment implements View.OnClickListener, ApiResponseCallback {

    /**
     * Request code sent with the system enable-Bluetooth intent in requestBluetoothEnable.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code for the location permission request; onRequestPermissionsResult acts only on
     * results that carry it.
     */
    private static final int REQUEST_FINE_LOCATION = 2;
    private Button startScan;
    /**
     * Products built from successful MLUnLock responses. shouldConnect approves a device only if
     * it appears here, and each scan start clears the list.
     */
    private ArrayList<MLProduct> listOfMLProducts;
    private RotateAnimation rotateAnimation;
    /**
     * Stays null until the first scan start, which is why onDestroy and the receiver check it
     * before calling stopScanning.
     */
    private MLBluetoothSDK mlock;
    private SharedPrefs mSharedPrefs;
    private ImageView lockImage;
    private ImageView msLoader;
    private TextView lockMessage;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The no-argument Handler is tied to the looper of the thread that creates the fragment, so
     * timer ticks are handled there and not on the Timer's own thread.
     */
    final Handler handler = new Handler();
    TimerTask mTimerTask;
    /**
     * One Timer serves the whole life of the fragment. Only its tasks are cancelled and replaced,
     * never the Timer itself.
     */
    Timer timer = new Timer();
    /**
     * Number of ticks handled since the current timeout task started; stopTaskTimer sets it back
     * to 0.
     */
    private int nCounter = 0;
    private LogReportingViewModel logReportingViewModel;
    private EvveLixViewModel evveLixViewModel;
    /**
     * Set once an unlock profile has been requested for this attempt, or once shouldConnect has
     * matched a device. It keeps the receiver from sending MLUnLock a second time, and each scan
     * start clears it.
     */
    private boolean isApiCalled = false;
    /**
     * Chooses the timeout text: "failed to unlock" once a device has been seen, otherwise "no lock
     * found".
     */
    private boolean discoveredDevice=false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to the host activity, so this fragment gets the activity's instance rather than a
        // new one of its own.
        evveLixViewModel = new ViewModelProvider(requireActivity()).get(EvveLixViewModel.class);
        // Scoped to this fragment and built by the factory around the Retrofit client;
        // callSDKErrorLogApi sends its reports through it.
        logReportingViewModel = new ViewModelProvider(this, new LogReportingViewModelFactory(RetrofitClient.getInstance()))
                .get(LogReportingViewModel.class);
        View root = inflater.inflate(R.layout.master_lock_scanning_screen, container, false);
        // The host activity serves as context for every later callback. requireNonNull fails at
        // once if the fragment is not attached at this point.
        mContext = getActivity();
        mSharedPrefs = new SharedPrefs(Objects.requireNonNull(mContext));
        TextView title = root.findViewById(R.id.title);
        startScan = root.findViewById(R.id.bt_start_ml_scan);
        ImageView backPress = root.findViewById(R.id.back_btn);
        lockImage = root.findViewById(R.id.iv_lock);
        msLoader = root.findViewById(R.id.iv_ms_loader);
        lockMessage = root.findViewById(R.id.tv_lock_message);
        // Initial prompt. A failed check-in in onApiResponse brings the same text back.
        lockMessage.setText(getResources().getString(R.string.press_evvelix_wheel));
        startScan.setOnClickListener(this);
        backPress.setOnClickListener(this);
        title.setText(getResources().getString(R.string.bluetooth_lock_header_text));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listOfMLProducts = new ArrayList<>();

        // getAdapter returns null on a device without Bluetooth, which the next check handles by
        // showing a toast instead of asking for permissions.
        final BluetoothManager bluetoothManager = mContext.getSystemService(BluetoothManager.class);
        mBluetoothAdapter = bluetoothManager.getAdapter();

         if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, "Device doesn't support Bluetooth", Toast.LENGTH_SHORT).show();
        } else {
            requestBluetoothPermissions();
        }
        // Stops the SDK's Scanner service through the context before this screen starts listening
        // for its own events.
        mContext.stopService(new Intent(mContext, Scanner.class));
        // Every delegate callback and the timeout send intents with this action, so this
        // registration must come before any scan. onDestroy removes it.
        LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(mMessageReceiver,
                        new IntentFilter("MLConnectionListener"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running no-device timeout would otherwise still fire after the screen is gone.
        stopTaskTimer();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs that. The SDK is stopped only if a scan was ever
        // started.
        try{
            LocalBroadcastManager
                    .getInstance(mContext)
                    .unregisterReceiver(mMessageReceiver);
            if (mlock != null) {
                mlock.stopScanning();
                mlock.stopSDK();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 31+, scanning needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT. BLUETOOTH_SCAN is
     * requested first and its result launcher asks for BLUETOOTH_CONNECT; with BLUETOOTH_SCAN
     * granted, BLUETOOTH_CONNECT is requested directly. Earlier versions have no
     * such runtime permissions, so Bluetooth is enabled directly.
     */
    private void requestBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkPermissionBluetoothCONNECT() && checkPermissionBluetoothSCAN()) {
                enableBlueTooth();
            } else {
                if (!checkPermissionBluetoothSCAN())
                    requestPermissionLauncherSCAN.launch(Manifest.permission.BLUETOOTH_SCAN);
                else requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            }
        } else {
            enableBlueTooth();
        }
    }

    // Registers the BLUETOOTH_SCAN permission launcher
    private final ActivityResultLauncher<String> requestPermissionLauncherSCAN = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Registered in a field initializer, so the launcher exists before the fragment is
                // created, as registerForActivityResult requires. On a denial the chain stops
                // here, and nothing happens until the start button runs
                // requestBluetoothPermissions again.
                if (isGranted) {
                    if (ActivityCompat.checkSelfPermission(requireActivity(),
                            Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                        if (!checkPermissionBluetoothCONNECT()) {
                            this.requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                        } else {
                            enableBlueTooth();
                        }
                    }
                }
            });

    // Registers the BLUETOOTH_CONNECT permission launcher
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // A grant leads to enableBlueTooth. A denial leaves Bluetooth as it is, with no
                // message shown.
                if (isGranted) {
                    if (ActivityCompat.checkSelfPermission(requireActivity(),
                            Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                        enableBlueTooth();
                }
            });

    /**
     * Shows the system dialog that asks the user to turn Bluetooth on. Its result arrives under
     * REQUEST_ENABLE_BT.
     */
    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }
    /**
     * Reads the adapter again, and when Bluetooth is off turns it on directly with enable(), with
     * no dialog. That call needs BLUETOOTH_CONNECT. Without it, on API 31+ the CONNECT launcher is
     * started and this method returns, and the launcher calls back here once the permission is
     * granted.
     */
    private void enableBlueTooth() {
        // Gets the Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) requireActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // An adapter that is already on needs nothing more.
        if (!mBluetoothAdapter.isEnabled()) {
             if (ActivityCompat.checkSelfPermission(requireActivity(),
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                }
                return;
            }
            // The boolean result is ignored. The adapter turns on in the background, and the SDK's
            // bluetoothReady callback is what starts the scan later.
            mBluetoothAdapter.enable();
         }
     }

    private void requestLocationPermission() {
        // Fine and coarse location are asked for together; both results come back under
        // REQUEST_FINE_LOCATION.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_FINE_LOCATION);

    }

    private boolean checkPermissionLocation() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int result1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Passes only when both are granted. For example, coarse granted with fine denied gives
        // false here, so the next press on start asks again.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionBluetoothCONNECT() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionBluetoothSCAN() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Location is checked first, then on API 31+ BLUETOOTH_SCAN and BLUETOOTH_CONNECT; scanning
     * starts only when the checks for the running version pass.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_start_ml_scan) {
            //check location permission
            if (!checkPermissionLocation()) {
                requestLocationPermission();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Check BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions
                if (!checkPermissionBluetoothSCAN() || !checkPermissionBluetoothCONNECT()) {
                    requestBluetoothPermissions();
                } else {
                    startScanningEvveLix();
                }
            } else {
                startScanningEvveLix();
            }
        }
        // Finishes the whole host activity, not just this fragment.
        if (view.getId() == R.id.back_btn) {
            requireActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_FINE_LOCATION) {
            if (grantResults.length > 0) {
                // Either grant is enough to go on here. For example, {DENIED, GRANTED} proceeds,
                // while checkPermissionLocation at the start button still needs both.
                boolean firstPermissionApprove = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // The rationale dialog re-requests only one permission, so a second result may be absent
                boolean secondPermissionApprove = grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (firstPermissionApprove || secondPermissionApprove) {
                    // A scan starts at once only when both Bluetooth permissions are already held.
                    // Otherwise the permission chain runs, and it ends in enableBlueTooth rather
                    // than a scan, so the user presses start again.
                    if (checkPermissionBluetoothSCAN() && checkPermissionBluetoothCONNECT())
                        startScanningEvveLix();
                    else requestBluetoothPermissions();
                } else {
                    // Both location permissions denied
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showMessageOKCancel((dialog, which) -> {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_FINE_LOCATION);
                        });
                    }
                }
            }

        }
    }

    /**
     * OK runs the listener passed in, and Cancel only closes the dialog.
     */
    private void showMessageOKCancel(DialogInterface.OnClickListener okListener) {
        new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setMessage("You have to allow the permissions.")
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void startScanningEvveLix() {
        // Each start is a new attempt: a lock discovered again is asked for again.
        isApiCalled = false;
        discoveredDevice = false;
        listOfMLProducts.clear();
        // The timeout starts before SDK setup, so even if setup throws below, the NO_DEVICE_FOUND
        // message still appears when it runs out.
        startTaskTimer();
        lockImage.setImageResource(R.drawable.lock);
        try {
            // Gets the SDK instance with the license key and this context. Scanning does not start
            // here but in the delegate's bluetoothReady.
            mlock = MLBluetoothSDK.getInstance("EVVELIX_LICENSE_KEY_PLACEHOLDER", mContext);
            mlock.setLockScannerDelegate(new UserLockScannerDelegate(mContext));
            msLoader.setVisibility(View.VISIBLE);
            lockMessage.setText(mContext.getResources().getString(R.string.text_connecting_to_master_lock));
            startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scanner callbacks from the SDK. Most of them only post broadcasts for mMessageReceiver.
     * shouldConnect and productForDevice answer the SDK directly, from listOfMLProducts and from
     * the values onApiResponse stored in AppSingleton.
     */
    private class UserLockScannerDelegate implements IMLLockScannerDelegate {

        Context myContext;

        UserLockScannerDelegate(Context myContext) {
            this.myContext = myContext;

        }

        @Override
        public void bluetoothReady() {
            Log.v("EvveLix", "bluetoothReady");
            // Scanning begins only once the SDK reports Bluetooth ready, not when the start button
            // is pressed.
            mlock.startScanning();
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("MY_BLUETOOTH_READY"));
        }

        @Override
        public void bluetoothDown() {
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("BLUETOOTH_FAILED"));
        }

        @Override
        public void didDiscoverDevice(String deviceIdConnectTo) {
            // Set before the broadcast, so a timeout after this point shows the failed-to-unlock
            // text.
            discoveredDevice=true;
            Log.v("EvveLix", "didDiscoverDevice");
            // Both the receiver, when it requests the profile, and productForDevice, when it
            // builds the product, read the device ID back from here.
            AppSingleton.INSTANCE.setDeviceIDEvveLix(deviceIdConnectTo);
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("DISCOVERED_DEVICE"));

        }

        @Override
        public boolean shouldConnect(String deviceIdConnectTo, int rssi) {
            Log.v("EvveLix", "shouldConnect");
            Iterator<MLProduct> iterator = listOfMLProducts.iterator();
            while (iterator.hasNext()) {
                MLProduct mlProduct = iterator.next();
                if (mlProduct.deviceId.equalsIgnoreCase(deviceIdConnectTo)) {
                    // Marks the profile as already obtained, so a later DISCOVERED_DEVICE
                    // broadcast does not request it again.
                    isApiCalled = true;
                    return true;
                }
            }
            return false;
        }

        @Override
        public MLProduct productForDevice(String deviceId) {
            // Builds the product from the device ID, profile and firmware stored in AppSingleton,
            // not from the deviceId parameter. It returns null while no profile is stored, whether
            // the profile is null, empty or only whitespace.
            MLProduct mlProduct;
            // A device is now being handled, so the no-device timeout must not fire.
            stopTaskTimer(); // Stop the no-device timeout timer.
            Log.v("EvveLix", "productForDevice");
            String deviceID = AppSingleton.INSTANCE.getDeviceIDEvveLix();
            String mlProfile = AppSingleton.INSTANCE.getProfile();
            int firmwareVersion = AppSingleton.INSTANCE.getFirmwareVersion();
            if (mlProfile != null && !mlProfile.trim().isEmpty()) {
                mlProduct = new MLProduct(deviceID, mlProfile, firmwareVersion);
                // Attaching UserProductDelegate is what routes the connect, unlock and battery
                // callbacks back into this fragment.
                mlProduct.delegate = new UserProductDelegate(myContext);
            } else {
                return null;
            }
            return mlProduct;
        }

        @Override
        public void bluetoothFailedWithDisconnectCode(String deviceId, int disconnectCode) {

            Log.v("ML", "bluetoothFailedWithDisconnectCode");
            // The SDK error report carries the current check-in ID (see callSDKErrorLogApi).
            callSDKErrorLogApi("IMLLockScannerDelegate.bluetoothFailedWithDisconnectCode. deviceId: " + deviceId + " disconnectCode: " + " " + disconnectCode);
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("BLUETOOTH_FAILED"));

        }

        @Override
        public void onScanFailed(int reason) {
            Log.v("ML", "onScanFailed");
            // Each ScanCallback failure code maps to a message type and a localized text. isAdded
            // guards getResources, which throws when the fragment is detached.
            switch (reason) {
                case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("SCAN_FAILED_ALREADY_STARTED", getResources().getString(R.string.scan_already_started)));
                    }
                    Log.v("EvveLix", "productForDeviceSCAN_FAILED_ALREADY_STARTED");
                    break;
                case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("SCAN_FAILED_APPLICATION_REGISTRATION_FAILED", getResources().getString(R.string.app_not_registered)));
                    }
                    Log.v("EvveLix", "productForDeviceSCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
                    break;
                case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("SCAN_FAILED_INTERNAL_ERROR", getResources().getString(R.string.internal_error)));
                    }
                    Log.v("EvveLix", "productForDeviceSCAN_FAILED_INTERNAL_ERROR");
                    break;
                case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("SCAN_FAILED_FEATURE_UNSUPPORTED", getResources().getString(R.string.feature_unsupported)));
                    }
                    Log.v("EvveLix", "productForDeviceSCAN_FAILED_FEATURE_UNSUPPORTED");
                    break;
                default:
                    if (isAdded()) {
                        LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("UNKNOWN_REASON", getResources().getString(R.string.unknown_reason)));
                    }
                    Log.v("EvveLix", "productForDeviceUNKNOWN_REASON");
                    break;
            }
            Log.d("LockScannerDelegate", "OnScanFailed reason: " + "\t” + reason");
            // The error report is sent whether or not the fragment is still attached.
            callSDKErrorLogApi("IMLLockScannerDelegate.onScanFailed. errorCode: " + reason);
        }
    }

    /**
     * Connection callbacks for the product built in productForDevice. Only didConnect,
     * didDisconnect and didFailToConnect act; the rest only log or do nothing.
     */
    private class UserProductDelegate implements IMLProductDelegate {
        private final Context myContext;

        UserProductDelegate(Context myContext) {
            this.myContext = myContext;
        }

        @Override
        public void didConnect(MLProduct mlProduct) {
            // Unlock and battery read are both started here. The unlock result is saved in
            // AppSingleton, where the GET_BATTERY_STATUS branch of the receiver and
            // callForEvveLixStatus read it.
            mlProduct.unlockPrimaryLock(0, (unlockResult, error) -> {
                // A failed unlock comes with an error and is neither shown nor posted as unlocked.
                AppSingleton.INSTANCE.setMLStatus(error == null);
                if (error == null) {
                    LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("UNLOCKED"));
                }
            });
            mlProduct.readBatteryLevel((batteryLevelModel, ex) -> {
                // A missing model leaves the level at 0, which counts as a low battery. For
                // example, a null model gives level 0, so the dialog is shown and 0 is stored and
                // later reported.
                int level = 0;
                if (batteryLevelModel != null) {
                    level = batteryLevelModel.batteryLevel;
                }
                if (level == 0) {
                    showLowBatteryDialog();
                }
                AppSingleton.INSTANCE.setMlBatteryLevel(level);
                // Decides nothing itself: the receiver checks the unlock result and either reports
                // status or shows a toast.
                LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("GET_BATTERY_STATUS"));
            });

        }

        @Override
        public void didDisconnect(MLProduct mlProduct) {
            Log.v("EvveLix", "didDisconnect");
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("DISCONNECTED"));

        }

        @Override
        public void didFailToConnect(MLProduct mlProduct, Exception e) {
            Log.v("EvveLix", "didFailToConnect");
            callSDKErrorLogApi("IMLProductDelegate.didFailToConnect. Product" + mlProduct.toString() + " error: " + e.toString());
            // The SDK's localized error text goes in the "error" extra.
            LocalBroadcastManager.getInstance(myContext).sendBroadcast(getLocalBroadcastIntent("FAIL_TO_CONNECT", e.getLocalizedMessage()));
        }

        @Override
        public void didReadAuditEntries(MLProduct mlProduct, MLAuditTrailEntry[] mlAuditTrailEntries) {

        }

        @Override
        public void didChangeState(MLProduct mlProduct, MLBroadcastState mlBroadcastState) {
            Log.v("EvveLix", "didChangeState");
        }

        @Override
        public void firmwareUpdateStatusUpdate(MLProduct mlProduct, MLFirmwareUpdateStatus mlFirmwareUpdateStatus) {
            Log.v("EvveLix", "firmwareUpdateStatusUpdate");

        }

        @Override
        public void shouldUpdateProductData(MLProduct mlProduct) {
            Log.v("EvveLix", "shouldUpdateProductData");
        }

        @Override
        public void didUploadAuditEntries(MLProduct mlProduct, MLAuditTrailEntry[] mlAuditTrailEntries) {
            Log.v("EvveLix", "didUploadAuditEntries");
        }

        @Override
        public void onLockStateChange(MLProduct mlProduct, LockState lockState) {
            Log.v("MassterLock", "onLockStateChange");
        }
    }

    /**
     * Adds the current check-in ID to the message; the view model does the actual sending.
     */
    private void callSDKErrorLogApi(String errorMessage) {
        SDKErrorLogRequest errorLogRequest = new SDKErrorLogRequest();
        errorLogRequest.setMessage(errorMessage);
        errorLogRequest.setCheckinId(AppSingleton.INSTANCE.getCheckIn());
        logReportingViewModel.logSDKError(errorLogRequest);
    }

    /**
     * Every broadcast here uses the same action, so the one filter registered in onViewCreated
     * catches them all. The "message" extra tells the receiver which event it is.
     */
    private Intent getLocalBroadcastIntent(String type) {
        Intent intent = new Intent("MLConnectionListener");
        intent.putExtra("message", type);
        return intent;
    }

    /**
     * Same as above, plus an "error" extra with text for the user.
     */
    private Intent getLocalBroadcastIntent(String type, String error) {
        Intent intent = new Intent("MLConnectionListener");
        intent.putExtra("message", type);
        intent.putExtra("error", error);
        return intent;
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // A missing message is ignored, and an empty one is skipped by the next check.
            if (message == null) return;
            if (!TextUtils.isEmpty(message)) {
                // Sent by the timer after its fifteenth tick. Scanning stops but the SDK instance
                // is kept, so the next start reuses it through getInstance.
                if (message.equalsIgnoreCase("NO_DEVICE_FOUND")) {
                    if (mlock != null) {
                        mlock.stopScanning();
                    }
                    lockImage.setImageResource(R.drawable.lock);
                    lockMessage.setText(getResources().getString(R.string.text_evvelix_failed_to_unlock));
                    if(discoveredDevice){
                        lockMessage.setText(getResources().getString(R.string.text_evvelix_failed_to_unlock));
                    }else{
                        lockMessage.setText(getResources().getString(R.string.text_no_evvelix_found));
                    }
                    stopAnimation();
                } else if (message.equalsIgnoreCase("FAIL_TO_CONNECT")) {
                    String error = intent.getStringExtra("error");
                } else if (message.equalsIgnoreCase("UNKNOWN_REASON")) {
                    String error = intent.getStringExtra("error");
                } else if (message.equalsIgnoreCase("MY_BLUETOOTH_READY")) {
                    lockMessage.setText(getResources().getString(R.string.text_evvelix_connecting));
                } else if (message.equalsIgnoreCase("DISCOVERED_DEVICE")) {
                    lockMessage.setText(getResources().getString(R.string.text_evvelix_discovered));
                    String deviceID = AppSingleton.INSTANCE.getDeviceIDEvveLix();
                    //only for master lock api
                    if (!isApiCalled) {
                        callForEvveLixUnLock(deviceID);
                        isApiCalled = true;
                    }
                } else if (message.equalsIgnoreCase("UNLOCKED")) {
                    lockMessage.setText(getResources().getString(R.string.text_evvelix_unlocked));
                    lockImage.setImageResource(R.drawable.unlock);
                } else if (message.equalsIgnoreCase("GET_BATTERY_STATUS")) {
                    // Reports the lock status only after a successful unlock. After a failed
                    // unlock, scanning goes on and only a toast is shown.
                    if (AppSingleton.INSTANCE.isMLStatus()) {
                        if (mlock != null) {
                            mlock.stopScanning();
                        }
                        callForEvveLixStatus();
                    } else {
                        toastMessage("There is some issue with EvveLix to unlock!");
                    }

                }
            }
        }
    };

    private void showLowBatteryDialog() {
        // Uses the platform AlertDialog, not the AndroidX one used in showMessageOKCancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.low_battery));
        builder.setPositiveButton(getResources().getString(R.string.text_okay), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the button only after show(), which is why this line comes last.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * Builds the unlock request from the check-in JSON saved under "CHECK_IN_DATA", copying site,
     * user, phone and location fields. Profile is sent empty and battery as 0, since the lock has
     * not been connected or read yet at this point.
     */
    private void callForEvveLixUnLock(String deviceID) {
        String body = mSharedPrefs.getStringFromPrefs("CHECK_IN_DATA");
        Gson gson = new Gson();
        CheckInRequest checkInRequest = gson.fromJson(body, CheckInRequest.class);
        MLUnlockRequest mlUnlockRequest = new MLUnlockRequest();
        mlUnlockRequest.setCheckIn(String.valueOf(AppSingleton.INSTANCE.getCheckIn()));
        mlUnlockRequest.setDeviceId(deviceID);
        mlUnlockRequest.setProfile("");
        mlUnlockRequest.setLanguage(Utility.getInstance().getLanguageCode(getActivity()));
        mlUnlockRequest.setSiteCode(checkInRequest.getSiteCode());
        mlUnlockRequest.setSbaStatus(checkInRequest.getSbaStatus());
        mlUnlockRequest.setUserName(checkInRequest.getUserName());
        mlUnlockRequest.setUserCompany(checkInRequest.getUserCompany());
        mlUnlockRequest.setUserPhoneNumber(checkInRequest.getUserPhoneNumber());
        mlUnlockRequest.setUserPhoneMAC(checkInRequest.getUserPhoneMAC());
        mlUnlockRequest.setNtpId(checkInRequest.getNtpId());
        mlUnlockRequest.setContractor(checkInRequest.getContractor());
        mlUnlockRequest.setLatitude(checkInRequest.getLatitude());
        mlUnlockRequest.setLongitude(checkInRequest.getLongitude());
        mlUnlockRequest.setPhoneBrand(checkInRequest.getPhoneBrand());
        mlUnlockRequest.setPhoneModel(checkInRequest.getPhoneModel());
        mlUnlockRequest.setPhoneOSVer(checkInRequest.getPhoneOSVer());
        mlUnlockRequest.setBattery(0);
        String jsonBody = gson.toJson(mlUnlockRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        // The name "MLUnLock" is the key that onApiResponse matches to parse the reply.
        new ApiConnection<>(this).callRequest(getActivity(), "MLUnLock", requestBody, true);
    }

    /**
     * Reports the log ID from the unlock response together with the battery level and unlock
     * result saved in AppSingleton.
     */
    private void callForEvveLixStatus() {
        LockStatusRequest lockStatusRequest = new LockStatusRequest();
        lockStatusRequest.setLogId(AppSingleton.INSTANCE.getLogID());
        lockStatusRequest.setBattery(AppSingleton.INSTANCE.getMlBatteryLevel());
        lockStatusRequest.setUnlocked(AppSingleton.INSTANCE.isMLStatus());
        Gson gson = new Gson();
        String jsonBody = gson.toJson(lockStatusRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
        new ApiConnection<>(this).callRequest(getActivity(), "MLStatus", body, true);
    }

    @Override
    public void onApiResponse(Object response, String apiName, int status) {
        if (apiName.equalsIgnoreCase("MLUnLock")) {
            if (isAdded()) {
                Utility.getInstance().dismissProgress();
            }
            // Set on every MLUnLock reply, successful or not.
            AppSingleton.INSTANCE.setCheckForMLUnlockAPICalled(true);
            String data = (String) response;
            Gson gson = new Gson();
            // A failed request's body, empty or not JSON, is not parsed and ends the attempt.
            MLUnlockResponse unlockResponse = status == 200 ? gson.fromJson(data, MLUnlockResponse.class) : null;
            // Success needs a non-empty profile. The profile, firmware and log ID are stored for
            // productForDevice and the status report. The product goes into listOfMLProducts,
            // which is what lets shouldConnect approve the device.
            if (unlockResponse != null && unlockResponse.getProfile() != null && !unlockResponse.getProfile().isEmpty()) {
                int logID = unlockResponse.getLogId();
                String profile = unlockResponse.getProfile();
                int firmware = unlockResponse.getFirmware();
                String deviceID = AppSingleton.INSTANCE.getDeviceIDEvveLix();
                AppSingleton.INSTANCE.setProfile(profile);
                AppSingleton.INSTANCE.setFirmwareVersion(firmware);
                AppSingleton.INSTANCE.setLogID(logID);
                MLProduct product = new MLProduct(deviceID, profile, firmware);
                listOfMLProducts.add(product);
            } else {
                mlock.stopScanning();
                // UI changes run on the UI thread and only while the fragment is attached. The
                // prompt goes back to its initial text so the user can press start again.
                if (isAdded()) {
                    requireActivity().runOnUiThread(() -> {
                        toastMessage("Check In Failed!");
                        stopAnimation();
                        lockMessage.setText(mContext.getResources().getString(R.string.press_evvelix_wheel));
                    });
                }
            }
        }
        // The spinner stops whatever the status code is.
        if (apiName.equalsIgnoreCase("MLStatus") && isAdded()) {
            Utility.getInstance().dismissProgress();
            if (status == 200) {
                requireActivity().runOnUiThread(this::stopAnimation);
            } else {
                requireActivity().runOnUiThread(this::stopAnimation);
            }
        }
    }

    @Override
    public void onErrorMessage(Object object, String apiName) {
        Log.d("data", "MLUnlock data" + object);
        // The error object's toString text is shown to the user as is.
        toastMessage(object.toString());
    }

    @Override
    public void showNetworkToast(String message) {
        Log.d("data", "MLUnlock data" + message);
        toastMessage(message);
    }

    /**
     * Posts to the main looper, so it can be called from any thread. Nothing is shown once the
     * fragment is detached.
     */
    private void toastMessage(String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (isAdded()) {
            mainHandler.post(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show());
        }
    }


    public void startTaskTimer() {
        // A timeout still running from an earlier start is replaced, not left ticking.
        stopTaskTimer();
        // Each tick only posts to the handler, so the counter is read and changed on the handler's
        // thread.
        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(() -> {
                    nCounter = nCounter + 1;
                    Log.d("TIMER", "TimerTask run");
                    // Ticks come at 500 ms and then every 1000 ms, so tick n lands at 500 + (n −
                    // 1) × 1000 ms. The fifteenth tick, and so the timeout, comes about 14.5 s
                    // after start.
                    if (nCounter == 15) {
                        stopTaskTimer();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(getLocalBroadcastIntent("NO_DEVICE_FOUND"));
                    }
                });
            }
        };

        // A fresh TimerTask is built on each start because a cancelled TimerTask cannot be
        // scheduled again.
        timer.schedule(mTimerTask, 500, 1000);
    }

    /**
     * Sets the counter back to 0 so the next start counts from zero. Calling it again on a task
     * that is already cancelled does nothing harmful.
     */
    public void stopTaskTimer() {
        if (mTimerTask != null) {
            nCounter = 0;
            Log.d("TIMER", "TimerTask run");
            mTimerTask.cancel();
        }
    }

    private void startAnimation() {
        // Dims the start button while a scan runs; clicks are still accepted.
        startScan.setAlpha(0.5f);
        msLoader.setVisibility(View.VISIBLE);
        // A linear spin around the view's center, one turn every 2000 ms, repeating until
        // stopAnimation clears it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2000);
        msLoader.setAnimation(rotateAnimation);
        msLoader.startAnimation(rotateAnimation);
    }

    private void stopAnimation() {
        startScan.setAlpha(1.0f);
        // The spinner is hidden only while an animation exists, so a second call just restores the
        // button alpha.
        if (rotateAnimation != null) {
            msLoader.setVisibility(View.GONE);
            msLoader.clearAnimation();
            rotateAnimation = null;
        }
    }

}
