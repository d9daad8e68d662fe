/*
 * Drives one lock-opening session over Bluetooth LE. On create it asks for Bluetooth and location
 * permissions, turns the adapter on and shows the scan screen. When the scan fragment reports a
 * start, a BLE scan collects only devices whose address matches a lock id in AppSingleton, while a
 * one-second countdown ends the scan early or after ten ticks. scanComplete then binds the lock
 * service for the chosen device, and its listener discovers it, connects, and hands it to
 * nokeUnlockApi. nokeUnlockApi either posts the unlock request or shows battery panels whose
 * buttons post it later. The "unlock" response's commands go back to the device, and the unlocked
 * event shows success and reports lock status; mScanResults, unlockRequest, currentNoke and
 * connectingNokeFragment carry state between these steps.
 */
package com.quanelix.sba.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.noke.nokemobilelibrary.NokeDevice;
import com.noke.nokemobilelibrary.NokeDeviceManagerService;
import com.noke.nokemobilelibrary.NokeServiceListener;
import com.quanelix.sba.R;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.interfaces.IBatteryDepletedCallback;
import com.quanelix.sba.controller.interfaces.IFragmentCallBacks;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.databinding.ActivityNokeBinding;
import com.quanelix.sba.fragments.AccessDeniedFragment;
import com.quanelix.sba.fragments.ConnectingNokeFragment;
import com.quanelix.sba.fragments.NokeFailureFragment;
import com.quanelix.sba.fragments.NokeSuccessFragment;
import com.quanelix.sba.fragments.ScanNokeFragment;
import com.quanelix.sba.model.LockStatusRequest;
import com.quanelix.sba.model.NokeUnlockRequest;
import com.quanelix.sba.model.NokeUnlockResponse;
import com.quanelix.sba.noke.DemoWebClient;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as the callback target for the fragments (onScanStart, tapUnlock, tapUnshackle) and for
 * ApiConnection, which reports the "unlock" and "NokeStatus" calls; the web client callbacks have
 * empty bodies.
 */
public class NokeActivity extends BaseActivity implements View.OnClickListener, IBatteryDepletedCallback, IFragmentCallBacks, DemoWebClient.DemoWebClientCallback, ApiResponseCallback {
    public static final String TAG = "NokeActivity";
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected, so listener code that
     * uses it relies on the binding still being live.
     */
    private NokeDeviceManagerService mNokeService = null; // Use this to call functions on the service
    private boolean mScanning;
    private Context mContext;
    private ScanCallback mScanCallback;
    /**
     * A new map is made on each startScan and shared by reference with BtleScanCallback, keyed by
     * device address; the countdown and scanComplete read it, and a disconnect clears it.
     */
    private Map<String, BluetoothDevice> mScanResults;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Set when a device connects and used by onApiResponse to send the server's commands; null
     * means commands have no target.
     */
    private NokeDevice currentNoke;
    /**
     * Non-null only while the connecting screen is the fragment on show; every swap to another
     * fragment clears it, and UI updates are skipped when it is null.
     */
    private ConnectingNokeFragment connectingNokeFragment;
    /**
     * Filled by scanComplete and read when the service connects, so it must be set before
     * initiateNokeService binds.
     */
    private BluetoothDevice bluetoothDevice;
    private Handler countDownHandler;
    private boolean deviceFound = false;
    /**
     * Milliseconds left in the scan countdown; every way the countdown ends puts it back to 10000.
     */
    private long timeLeft = 10000;


    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private static final int REQUEST_FINE_LOCATION = 2;
    private NokeUnlockRequest unlockRequest;


    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            Log.w(TAG, "ON SERVICE CONNECTED");
            // Registers the listener before anything else, so events raised by the later scan and
            // connect calls reach this activity.
            mNokeService = ((NokeDeviceManagerService.LocalBinder) rawBinder).getService(1);
            mNokeService.registerNokeListener(mNokeServiceListener);
            // On Android 12 and later, without BLUETOOTH_CONNECT the listener stays registered but
            // no device is added and no scan starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (
                        ActivityCompat.checkSelfPermission(
                                NokeActivity.this,
                                Manifest.permission.BLUETOOTH_CONNECT
                        )
                                != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // The service is told about the single scanned device by name and address and then
            // scans for it; onNokeDiscovered continues the flow.
            NokeDevice noke = new NokeDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress());
            mNokeService.addNokeDevice(noke);
            mNokeService.startScanningForNokeDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mNokeService = null;
        }
    };

    /**
     * Result of the BLUETOOTH_CONNECT request; once granted, the adapter is switched on.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    if (ActivityCompat.checkSelfPermission(NokeActivity.this, Manifest.permission.BLUETOOTH_CONNECT)
                            == PackageManager.PERMISSION_GRANTED) {
                        enableBlueTooth();
                    }
                }
            });

    /**
     * Result of the BLUETOOTH_SCAN request; it chains to the CONNECT request when that is still
     * missing, so only one permission prompt is open at a time.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncherSCAN =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    if (ActivityCompat.checkSelfPermission(NokeActivity.this, Manifest.permission.BLUETOOTH_SCAN)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (!checkPermissionBluetoothCONNECT()) {
                            requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                        } else {
                            enableBlueTooth();
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNokeBinding binding = ActivityNokeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The unlock request comes from the starting intent and may be null; later code calls it
        // without a null check.
        unlockRequest = getIntent().getParcelableExtra("UnlockRequest");
        if (unlockRequest != null) {
            // Copies the app-wide unshackle choice into the request, which nokeUnlockApi tests.
            unlockRequest.setUnshackle(AppSingleton.INSTANCE.isUnshackle());
        }
        // requireNonNull throws right away if the system has no Bluetooth service.
        mBluetoothAdapter = Objects.requireNonNull((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mContext = this;
        findViewById(R.id.iv_noke_cross_btn).setOnClickListener(this);
        // Stops any service instance left from an earlier session, so the later bind starts a
        // fresh one.
        stopService(new Intent(mContext, NokeDeviceManagerService.class));
        // Called for its side effects: it turns Bluetooth on or asks for fine location; the
        // boolean result is ignored here.
        hasPermissions();
        requestBluetoothPermissions();

        getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new ScanNokeFragment()).commit();
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the work continues in onServiceConnected once
     * the binder arrives.
     */
    private void initiateNokeService() {
        // bind to the Noke service
        Intent serviceIntent = new Intent(this, NokeDeviceManagerService.class);
        bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startDeviceConnectHandler() {
        // The handler uses the looper of the calling thread, and startScan reaches it from
        // onScanStart. The first tick is posted with no delay.
        countDownHandler = new Handler();
        countDownHandler.post(runnableCode);
    }

    private void stopDeviceConnectHandler() {
        // Reset before stopScan so the next scan starts with a full ten seconds; stopScan then
        // runs scanComplete.
        timeLeft = 10000;
        countDownHandler.removeCallbacks(runnableCode);
        stopScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mServiceConnection != null) {
                // unbindService throws IllegalArgumentException when the activity is not bound,
                // for instance if the scan never found a device; the catch absorbs that.
                unbindService(mServiceConnection);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // A countdown or scan still running ends with the screen.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(runnableCode);
        }
        // Stops the scanner only when a scan is flagged as running, the adapter is on, and a
        // scanner was obtained.
        if (mScanning && mBluetoothAdapter.isEnabled() && mBluetoothLeScanner != null) {
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
    }


    /**
     * Countdown tick: the first run is posted with no delay, so 10000 drops by 1000 per tick and
     * reaches 0 on the tenth run, about 9 seconds after the scan starts. A non-empty result map
     * ends the scan and the countdown early.
     */
    private final Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            timeLeft -= 1000;
            // A matching lock was found: stopScan runs scanComplete, which binds the service, so
            // the remaining ticks are cancelled.
            if (!mScanResults.isEmpty()) {
                stopScan();
                timeLeft = 10000;
                countDownHandler.removeCallbacks(runnableCode);
                return;
            }

            // Example: after the tenth tick timeLeft is 0, so stopDeviceConnectHandler ends the
            // scan, and an empty map then shows the no-lock dialog.
            if (timeLeft <= 0) {
                Log.d("timeLeft", "over" + timeLeft);
                stopDeviceConnectHandler();
            } else {
                Log.d("timeLeft", "is" + timeLeft);
                countDownHandler.postDelayed(runnableCode, 1000);
            }
        }
    };

    /**
     * Receives device events from the bound service; each stage updates the connecting screen's
     * status text.
     */
    private final NokeServiceListener mNokeServiceListener = new NokeServiceListener() {
        @Override
        public void onNokeDiscovered(NokeDevice noke) {
            //The Noke device has been discovered.
            //Connect to the device
            updateNokeStatus(getString(R.string.text_noke_discovered));
            // Connects at once on discovery; the service reports progress through onNokeConnecting
            // and onNokeConnected.
            mNokeService.connectToNoke(noke);
        }

        @Override
        public void onNokeConnecting(NokeDevice noke) {
            updateNokeStatus(getString(R.string.text_noke_connecting));
        }

        @Override
        public void onNokeConnected(NokeDevice noke) {
            //The Noke device has connected
            //Call Noke API, pass along the unlock request object genenerated from the checkin
            Log.d(TAG, "onNokeConnected: " + noke.getLockState());
            // Connection does not unlock by itself; nokeUnlockApi decides whether to ask the
            // server for commands.
            nokeUnlockApi(noke);
        }

        @Override
        public void onNokeSyncing(NokeDevice noke) {
        }

        @Override
        public void onDataUploaded(int result, String message) {
        }

        @Override
        public void onNokeShutdown(NokeDevice noke, Boolean isLocked, Boolean didTimeout) {
        }

        @Override
        public void onNokeUnlocked(NokeDevice noke) {
            //The Noke Device has been unlocked
            updateNokeStatus(getString(R.string.text_noke_unlocked));
            // The connecting fragment is being replaced, so the reference is cleared to stop
            // further status updates reaching it.
            connectingNokeFragment = null;
            getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new NokeSuccessFragment()).commit();

            // The unlock flag and battery level are kept in AppSingleton, where
            // callForNokeLockStatus reads them along with the log id from the unlock response.
            AppSingleton.INSTANCE.setMLStatus(true);
            int batteryPercentage = noke.getBattery();
            // A status report is sent only when the device gave a battery value above 0.
            if (batteryPercentage > 0) {
                AppSingleton.INSTANCE.setMlBatteryLevel(batteryPercentage);
                callForNokeLockStatus();
            }
        }

        @Override
        public void onNokeDisconnected(NokeDevice noke) {
            // Stops and unbinds the service and resets scan state, the device, the countdown and
            // timeLeft, so a new scan can start from the scan screen.
            stopService(new Intent(mContext, NokeDeviceManagerService.class));
            try {
                unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mScanResults.clear();
            currentNoke = null;
            connectingNokeFragment = null;
            timeLeft = 10000;
            countDownHandler.removeCallbacks(runnableCode);
            // commitAllowingStateLoss lets this swap go ahead even if the activity's state was
            // already saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new ScanNokeFragment()).commitAllowingStateLoss();
        }

        @Override
        public void onError(NokeDevice noke, int error, String message) {
            //There has been an error
            String msg = error + ": " + message;
            Log.e(TAG, "NOKE SERVICE ERROR" + msg);
            // Code 261 shows the failure text, then returns to the scan screen 2 seconds later;
            // 301 shows a location dialog; 302 and 303 return at once; any other code is only
            // logged.
            switch (error) {
                case 261:
                    updateNokeStatus(getString(R.string.text_noke_failed_to_unlock));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        deviceUnlockGetError();
                    }, 2000);
                    break;
                case 301:
                    //Location permissions have not been granted
                    new Handler(Looper.getMainLooper()).post(() -> {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                        alertDialog.setTitle(getString(R.string.location_access_required));
                        alertDialog.setMessage(getString(R.string.location_permission_request_message));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
                        // Closing the dialog asks for coarse location, under the request code 1
                        // that is shared with REQUEST_ENABLE_BT.
                        alertDialog.setOnDismissListener(dialogInterface -> requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION));
                        alertDialog.show();
                    });
                    break;
                case 302:
                case 303:
                    deviceUnlockGetError();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the connected device and stops the service scan, then copies the device's MAC and
     * session into the request so the server can build commands for this lock.
     */
    private void nokeUnlockApi(NokeDevice noke) {
        updateNokeStatus(getString(R.string.text_noke_connected));
        currentNoke = noke;
        mNokeService.stopScanning();
        //get Unlock Object from checkin, assign mac and session key
        unlockRequest.setNokeLockMAC(noke.getMac());
        unlockRequest.setNokeLockSession(noke.getSession());

        // Chooses by the unshackle flag and the device battery value against 2750; only the
        // branches that post "unlock" reach the server, and the battery panels wait for tapUnlock
        // or tapUnshackle. Example: unshackle true and battery exactly 2750 fail every strict
        // comparison and fall to the final else, which clears unshackle and posts the unlock.
        if (unlockRequest.getUnshackle() && noke.getBattery() > 2750) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectingNokeFragment != null) {
                    connectingNokeFragment.batteryDepletedVisibility(true);
                    connectingNokeFragment.connectingNokeMessageVisibility(false);
                    connectingNokeFragment.batteryDepletedIconVisibility(false);
                    connectingNokeFragment.batteryDepletedMessageVisibility(false);
                }
            });
        } else if (unlockRequest.getUnshackle() && noke.getBattery() < 2750) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectingNokeFragment != null) {
                    connectingNokeFragment.batteryDepletedVisibility(true);
                    connectingNokeFragment.connectingNokeMessageVisibility(false);
                    connectingNokeFragment.batteryDepletedIconVisibility(true);
                    connectingNokeFragment.batteryDepletedMessageVisibility(true);
                }
            });
        } else if (!unlockRequest.getUnshackle() && noke.getBattery() > 2750) {
            new Handler(Looper.getMainLooper()).post(() -> {
                unlockRequest.setUnshackle(false);
                AppSingleton.INSTANCE.setUnshackle(false);
                Gson gson = new Gson();
                Log.v("request", gson.toJson(unlockRequest));
                RequestBody body = RequestBody.create(gson.toJson(unlockRequest), MediaType.parse("application/json"));
                // Inside the lambda, this is the activity itself, which serves as both the context
                // and the ApiResponseCallback for the call.
                ApiConnection<String> apiConnection = new ApiConnection<>(this);
                apiConnection.callRequest(this, "unlock", body, false);
            });
        } else if (!unlockRequest.getUnshackle() && SBAApplication.getAuthenticated() && noke.getBattery() < 2750) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectingNokeFragment != null) {
                    connectingNokeFragment.batteryDepletedVisibility(true);
                    connectingNokeFragment.connectingNokeMessageVisibility(false);
                    connectingNokeFragment.batteryDepletedIconVisibility(true);
                    connectingNokeFragment.batteryDepletedMessageVisibility(true);
                    connectingNokeFragment.unlockButtonVisibility(View.GONE);
                    connectingNokeFragment.unShackleButtonVisibility(View.GONE);
                }
            });
        } else if (noke.getBattery() < 2750) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (connectingNokeFragment != null) {
                    connectingNokeFragment.batteryDepletedVisibility(true);
                    connectingNokeFragment.connectingNokeMessageVisibility(false);
                    connectingNokeFragment.batteryDepletedIconVisibility(true);
                    connectingNokeFragment.batteryDepletedMessageVisibility(true);
                    connectingNokeFragment.unShackleButtonVisibility(View.GONE);
                    connectingNokeFragment.showBatteryDepletedGuideMessage();
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                unlockRequest.setUnshackle(false);
                AppSingleton.INSTANCE.setUnshackle(false);
                Gson gson = new Gson();
                Log.v("request", gson.toJson(unlockRequest));
                RequestBody body = RequestBody.create(gson.toJson(unlockRequest), MediaType.parse("application/json"));
                ApiConnection<String> apiConnection = new ApiConnection<>(this);
                apiConnection.callRequest(this, "unlock", body, false);
            });
        }
    }

    private void nokeUnshackleApi(NokeDevice noke) {
        updateNokeStatus(getString(R.string.text_noke_connected));
        currentNoke = noke;
        mNokeService.stopScanning();
        //get Unlock Object from checkin, assign mac and session key
        unlockRequest.setNokeLockMAC(noke.getMac());
        unlockRequest.setNokeLockSession(noke.getSession());

        Gson gson = new Gson();
        Log.v("request", gson.toJson(unlockRequest));
        RequestBody body = RequestBody.create(gson.toJson(unlockRequest), MediaType.parse("application/json"));
        ApiConnection<String> apiConnection = new ApiConnection<>(this);
        apiConnection.callRequest(this, "unlock", body, false);
    }

    private void showLowBatteryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getResources().getString(R.string.noke_battery_depleted_nneeds_to_be_unshackled));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.text_okay), (dialog, id) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setAllCaps(false);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
    }

    private void showLowBatteryDialogForAuthenticatedUserAndNokeHDLock(NokeDevice noke) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getResources().getString(R.string.low_battery));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.noke_unlock), (dialog, id) -> {
            dialog.dismiss();
            nokeUnlockApi(noke);
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.noke_unshackle), (dialog, id) -> {
            dialog.dismiss();
            nokeUnshackleApi(noke);
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setAllCaps(false);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setAllCaps(false);
    }

    /**
     * stopScan runs scanComplete first if a scan is still flagged as running, then the screen goes
     * back to scanning with the fragment reference cleared.
     */
    private void deviceUnlockGetError() {
        stopScan();
        connectingNokeFragment = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new ScanNokeFragment()).commit();
    }

    /**
     * Posted to the main looper so any thread may call it; the message is dropped when no
     * connecting screen is on show.
     */
    public void updateNokeStatus(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connectingNokeFragment != null)
                connectingNokeFragment.updateUI(message);
        });
    }

    private void startScan() {
        // hasPermissions requests whatever is missing as a side effect; a scan already running is
        // not restarted.
        if (!hasPermissions() || mScanning) {
            return;
        }
        mScanning = true;
        // A fresh map per scan drops results from earlier attempts; the callback writes into this
        // same instance.
        mScanResults = new HashMap<>();
        mScanCallback = new BtleScanCallback(mScanResults);
        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        // The null filter list reports every advertising device; BtleScanCallback keeps only known
        // lock addresses.
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)) {
                // No scan has started, so a later start request may begin one.
                mScanning = false;
                requestPermissionLauncherSCAN.launch(Manifest.permission.BLUETOOTH_SCAN);
                return;
            }
        }
        mBluetoothLeScanner.startScan(null, scanSettings, mScanCallback);
        // The countdown starts only after the scanner has really started.
        startDeviceConnectHandler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == REQUEST_ENABLE_BT) {
            // A granted request only logs; a cancelled one shows a toast and nothing else changes.
            if (resultCode == RESULT_OK) {
                Log.d("Bluetooth", "enabled");

            }

            if (resultCode == RESULT_CANCELED) {
                Utility.getInstance().showToast(NokeActivity.this, "Error occured while enabling.Leaving the application..");
            }
        }
    }

    /**
     * Called from stopScan at the end of a scan. An empty map shows the no-lock dialog; otherwise
     * the service is bound for one device.
     */
    private void scanComplete() {
        if (mScanResults.isEmpty()) {
            showNoNokeFoundDialog();
        } else {
            // Each pass overwrites bluetoothDevice, so with two matching locks the one the HashMap
            // yields last is used, and HashMap order is not defined.
            for (String deviceAddress : mScanResults.keySet()) {
                bluetoothDevice = mScanResults.get(deviceAddress);
                deviceFound = true;
            }

            if (deviceFound && !mScanResults.isEmpty()) {
                initiateNokeService();
            }
        }
    }

    /**
     * Both checks use mContext, so they are valid only after onCreate has set it.
     */
    private boolean checkPermissionBluetoothCONNECT() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionBluetoothSCAN() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED;
    }


    private void enableBlueTooth() {
        // Fetches the adapter again before checking whether it is on.
        mBluetoothAdapter = ((BluetoothManager) getSystemService(
                BLUETOOTH_SERVICE)).getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            if (ActivityCompat.checkSelfPermission(NokeActivity.this, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                // On Android 12 and later, a missing CONNECT permission is requested and enabling
                // waits for the launcher result; on older versions the method just returns.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    requestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                }
                return;
            }
            // Turns the adapter on directly, without a system prompt.
            mBluetoothAdapter.enable();
        }
    }

    private void requestBluetoothPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // Both permissions granted: enable now. SCAN missing: request it, and its result
            // chains to CONNECT. If only CONNECT is missing, nothing is requested here.
            if (checkPermissionBluetoothCONNECT() && checkPermissionBluetoothSCAN()) {
                enableBlueTooth();
            } else if (!checkPermissionBluetoothSCAN()) {
                requestPermissionLauncherSCAN.launch(
                        Manifest.permission.BLUETOOTH_SCAN
                );
            }
        } else {
            enableBlueTooth();
        }
    }

    private boolean hasPermissions() {
        // Bluetooth is checked before location, so location is asked for only once the adapter is
        // on; true means both hold.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            enableBlueTooth();
            return false;
        } else if (!hasLocationPermissions()) {
            requestLocationPermission();
            return false;
        }
        return true;
    }

    private boolean hasLocationPermissions() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
    }

    private void stopScan() {
        // scanComplete runs before the scanner is stopped, so it binds the service at the moment
        // the countdown or a found device ends the scan.
        if (mScanning && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothLeScanner != null) {
            scanComplete();
            // Without SCAN permission on Android 12 and later, the return skips both stopping the
            // scanner and the flag resets below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            mBluetoothLeScanner.stopScan(mScanCallback);
        }
        // Also reached when the condition above fails, which lets startScan begin again.
        mScanCallback = null;
        mScanning = false;
    }

    private void showNoNokeFoundDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Error");
        alertDialog.setMessage(R.string.text_no_noke_found);
        // The button sends the user back to the scan screen and clears the connecting fragment.
        alertDialog.setNegativeButton(getResources().getString(R.string.dialog_btn), (dialog, which) -> {
                    connectingNokeFragment = null;
                    getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new ScanNokeFragment()).commit();
                }
        );
        AlertDialog dialog = alertDialog.create();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_noke_cross_btn) {
            finish();
        }
    }

    /**
     * Called from the battery panel: it posts the request with unshackle set, while the app-wide
     * flag is cleared, then hides the panel and shows the connecting message again.
     */
    @Override
    public void tapUnshackle() {
        unlockRequest.setUnshackle(true);
        AppSingleton.INSTANCE.setUnshackle(false);
        Gson gson = new Gson();
        Log.v("request", gson.toJson(unlockRequest));
        RequestBody body = RequestBody.create(gson.toJson(unlockRequest), MediaType.parse("application/json"));
        ApiConnection<String> apiConnection = new ApiConnection<>(this);
        apiConnection.callRequest(this, "unlock", body, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            connectingNokeFragment.batteryDepletedVisibility(false);
            connectingNokeFragment.connectingNokeMessageVisibility(true);
        });
    }

    @Override
    public void tapUnlock() {
        unlockRequest.setUnshackle(false);
        AppSingleton.INSTANCE.setUnshackle(false);
        Gson gson = new Gson();
        Log.v("request", gson.toJson(unlockRequest));
        RequestBody body = RequestBody.create(gson.toJson(unlockRequest), MediaType.parse("application/json"));
        ApiConnection<String> apiConnection = new ApiConnection<>(this);
        apiConnection.callRequest(this, "unlock", body, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            connectingNokeFragment.batteryDepletedVisibility(false);
            connectingNokeFragment.connectingNokeMessageVisibility(true);
        });
    }

    @Override
    public void onScanStart(boolean isStart) {
        if (isStart) {
            // The new fragment is stored before the scan starts, so status updates from the
            // service have a target.
            connectingNokeFragment = new ConnectingNokeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, connectingNokeFragment).commit();
            startScan();
        }
    }

    @Override
    public void onResult(Object object) {

    }

    @Override
    public void onDeviceConnected(Object obj) {
    }

    @Override
    public void onUnlockReceived(String response, NokeDevice mLock) {
    }

    /**
     * Static, so it holds no activity reference; it writes into the map it was given, not a copy.
     */
    private static class BtleScanCallback extends ScanCallback {
        private final Map<String, BluetoothDevice> mScanResults;

        BtleScanCallback(Map<String, BluetoothDevice> scanResults) {
            mScanResults = scanResults;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            addScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                addScanResult(result);
            }
        }

        /**
         * Keeps a device only if its address equals a trimmed lock id from AppSingleton (a
         * case-sensitive match); with no lock list nothing is kept, and repeat sightings overwrite
         * the same key.
         */
        private void addScanResult(ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String deviceAddress = device.getAddress();
            if (AppSingleton.INSTANCE.getLocks() == null) {
                return;
            }
            for (int i = 0; i < AppSingleton.INSTANCE.getLocks().size(); i++) {
                if (deviceAddress.equals(AppSingleton.INSTANCE.getLocks().get(i).getId().trim())) {
                    mScanResults.put(deviceAddress, device);
                }
            }
        }
    }

    @Override
    public void onApiResponse(Object response, String apiName, int responseCode) {
        if (apiName.equalsIgnoreCase("unlock")) {
            // A 2xx string body is parsed into NokeUnlockResponse; the log id is stored for the
            // later status report, and the commands are sent to the connected device, which then
            // raises onNokeUnlocked.
            if (responseCode >= 200 && responseCode < 300 && response instanceof String) {
                String responseBody = response.toString();
                Gson gson = new Gson();
                NokeUnlockResponse unlockResponse = gson.fromJson(responseBody, NokeUnlockResponse.class);
                if (unlockResponse != null) {
                    try {
                        if (unlockResponse.getLogId() != null) {
                            int logId = unlockResponse.getLogId();
                            AppSingleton.INSTANCE.setLogID(logId);
                            if (unlockResponse.getCommands() != null && currentNoke != null) {
                                currentNoke.sendCommands(unlockResponse.getCommands());
                            } else {
                                connectingNokeFragment = null;
                                getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new NokeFailureFragment()).commit();
                            }
                        } else {
                            toastMessage("Log ID not found!");
                            connectingNokeFragment = null;
                            getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new ScanNokeFragment()).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toastMessage(getString(R.string.something_went_wrong));
                    }
                }
            }

            // For a 404, a body that fails to parse is logged, and only the message ACCESS_DENIED
            // changes the screen; any other 404 leaves the screen as it is.
            if (responseCode == 404) {
                String responseBody = response.toString();
                Gson gson = new Gson();
                NokeUnlockResponse unlockResponse = null;
                try {
                    unlockResponse = gson.fromJson(responseBody, NokeUnlockResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (unlockResponse != null && "ACCESS_DENIED".equalsIgnoreCase(unlockResponse.getMessage())) {
                    connectingNokeFragment = null;
                    getSupportFragmentManager().beginTransaction().replace(R.id.noke_frame, new AccessDeniedFragment()).commit();
                }
            }
        }

        // The status report's result is only logged and changes nothing on screen.
        if (apiName.equalsIgnoreCase("NokeStatus")) {
            if (responseCode == 200) {
                Log.d("Noke", "Status is Updated");
            } else {
                Log.d("Noke", "Status not updated!");
            }
        }
    }

    /**
     * Posts to the main looper so error and network callbacks on any thread can show a toast.
     */
    private void toastMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        });
    }


    @Override
    public void onErrorMessage(Object error, String apiName) {
        toastMessage(error.toString());
    }

    @Override
    protected void onStop() {
        // Stops the service whenever the activity leaves the foreground; the binding itself is
        // released in onDestroy or on disconnect.
        stopService(new Intent(mContext, NokeDeviceManagerService.class));
        super.onStop();
    }

    @Override
    public void showNetworkToast(String message) {
        toastMessage(message);
    }

    /**
     * Builds the report from AppSingleton values set earlier: the log id from the unlock response,
     * plus battery and unlocked state from onNokeUnlocked.
     */
    public void callForNokeLockStatus() {
        LockStatusRequest request = new LockStatusRequest();
        request.setLogId(AppSingleton.INSTANCE.getLogID());
        request.setBattery(AppSingleton.INSTANCE.getMlBatteryLevel());
        request.setUnlocked(AppSingleton.INSTANCE.isMLStatus());
        RequestBody body = RequestBody.create(new Gson().toJson(request), MediaType.parse("application/json"));
        ApiConnection<String> apiConnection = new ApiConnection<>(this);
        apiConnection.callRequest(this, "NokeStatus", body, true);
    }
}
