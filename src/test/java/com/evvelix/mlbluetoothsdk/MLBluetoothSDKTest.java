/*
 * Runs MLBluetoothSDK under Robolectric with shadowed Bluetooth, connectivity and location
 * services. A recording delegate counts ready and down reports and collects discovered locks.
 * bindScanner puts the SDK behind a test licence, sends binds of the Scanner component to a real
 * Scanner instance and sets the delegate, so most tests start with the service bound and the
 * adapter on. The tests then drive adapter broadcasts, scans and stops, and check what the
 * delegate, the shadow LE scanner and the shadow application record.
 */
package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvelix.mlbluetoothsdk.bluetoothscanner.Scanner;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.errors.MLInvalidLicenseException;
import com.evvelix.mlbluetoothsdk.producttools.MLNetworkCallback;
import com.evvelix.mlbluetoothsdk.utility.internal.FindMe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


/** The licence gate, the scanner service and the phone's LE scan, as MLBluetoothSDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class MLBluetoothSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private final SdkTestSupport.Recorder delegate = new SdkTestSupport.Recorder();

    @Before
    public void setUp() {
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Each test starts with the adapter on; a test that needs it off turns it off before
        // binding.
        shadowOf(adapter).setEnabled(true);
    }

    @Test
    public void theAppsPlaceholderLicenceIsRefusedEveryTime() {
        // Tried twice to show that a refused attempt leaves nothing behind: both calls throw, and
        // getInstance() still returns null afterwards.
        for (int i = 0; i < 2; i++) {
            try {
                MLBluetoothSDK.getInstance("EVVELIX_LICENSE_KEY_PLACEHOLDER", app);
                fail("licence accepted");
            } catch (MLInvalidLicenseException expected) {
            } catch (Exception other) {
                fail("refused as " + other);
            }
            assertNull(MLBluetoothSDK.getInstance());
        }
    }

    @Test
    public void scannerServiceReportsTheAdapterUntilTheSdkStops() throws Exception {
        MLBluetoothSDK sdk = bindScanner();
        assertEquals(Scanner.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Binding with the adapter on gives exactly one ready report.
        assertEquals(1, delegate.ready);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().stream().anyMatch(c -> c instanceof MLNetworkCallback));

        // Each state broadcast leads to one report: off raises down to 1, and on raises ready to
        // 2.
        adapterTurns(BluetoothAdapter.STATE_OFF);
        assertEquals(1, delegate.down);
        adapterTurns(BluetoothAdapter.STATE_ON);
        assertEquals(2, delegate.ready);

        // Taken before stopSDK so the test can still inspect the service after the SDK lets it go.
        Scanner scanner = sdk.scanner;
        sdk.stopSDK();
        assertTrue(shadowOf(scanner).isStoppedBySelf());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // After stopSDK the receiver no longer answers this local broadcast, so ready stays at 2.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ML_BLUETOOTH_READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, delegate.ready);
    }

    @Test
    public void aServiceThatFindsTheAdapterOffReportsBluetoothDown() throws Exception {
        shadowOf(adapter).setEnabled(false);
        MLBluetoothSDK sdk = bindScanner();
        // With the adapter off at bind time, the service reports down once and never ready, and
        // startScanning starts no LE scan.
        assertEquals(0, delegate.ready);
        assertEquals(1, delegate.down);
        sdk.startScanning();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void scanRecordsGoThroughClientDeviceAndBlankProductUuidsRejectThem() throws Exception {
        MLBluetoothSDK sdk = bindScanner();
        sdk.startScanning();
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        // The phone's scanner holds the Scanner service's own callback, so scan results go through
        // that service.
        assertSame(sdk.scanner.scanCallback, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next());

        BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        // A result with RSSI -60 and timestamp 0, delivered after the main looper runs.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(lock, lockAdvertisement(), -60, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // No discovery reaches the delegate, and ClientDevice throws IllegalArgumentException on
        // the same record, which shows the rejection happens while the device is being built.
        assertTrue(delegate.discovered.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> new ClientDevice(lock, lockAdvertisement()));

        sdk.stopScanning();
        // Stopping the scan removes the registered callback.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void stopSdkEndsTheServiceAndTheReceiverWhenTheConnectionIsNotBound() throws Exception {
        MLBluetoothSDK sdk = bindScanner();
        Scanner scanner = sdk.scanner;
        // The platform refuses to unbind a connection that is not bound: before binding, or a second stop.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // stopSDK still stops the service and drops the receiver even though unbinding throws;
        // ready stays at 1 after the broadcast below.
        sdk.stopSDK();
        assertTrue(shadowOf(scanner).isStoppedBySelf());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ML_BLUETOOTH_READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delegate.ready);
        // A second stop must not throw either.
        sdk.stopSDK();
    }

    @Test
    public void aDelegateSetAfterAScanGetsTheNextScansResults() throws Exception {
        MLBluetoothSDK sdk = bindScanner();
        sdk.startScanning();
        sdk.stopScanning();
        List<Integer> scanErrors = new ArrayList<>();
        // Replaced after a full scan cycle; the failure below must reach this delegate and no
        // other.
        sdk.setLockScannerDelegate(new SdkTestSupport.Recorder() {
            @Override public void onScanFailed(int errorCode) { scanErrors.add(errorCode); }
        });
        sdk.startScanning();
        // The scanner's callback is called directly, and the list must hold only that one error
        // code.
        sdk.scanner.scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals(Arrays.asList(ScanCallback.SCAN_FAILED_INTERNAL_ERROR), scanErrors);
    }

    @Test
    public void theSdksOwnLocationLookupOnTheMainThreadLeavesNoUpdatesRunning() throws Exception {
        SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, new int[0], new int[0]),
                SdkTestSupport.server("", null, null, null));
        // Location permission is granted first, so the lookup is allowed to request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FindMe.registerProvider(null);
        AtomicBoolean answered = new AtomicBoolean();
        // Called from the test thread, which is the main looper's thread under Robolectric; idling
        // the looper delivers the answer. No update listener may be left behind afterwards.
        FindMe.now((location, e) -> answered.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered.get());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /** Behind the licence: setLockScannerDelegate starts and binds the Scanner service. */
    private MLBluetoothSDK bindScanner() throws Exception {
        MLBluetoothSDK sdk = SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, new int[0], new int[0]),
                SdkTestSupport.server("", null, null, null));
        // A created Scanner whose onBind binder is returned for any bind to the Scanner component,
        // so the SDK connects to this instance.
        ServiceController<Scanner> service = Robolectric.buildService(Scanner.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Scanner.class),
                service.get().onBind(new Intent(app, Scanner.class)));
        sdk.setLockScannerDelegate(delegate);
        // Idling delivers the service connection and the first adapter report before any test
        // checks the delegate.
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }

    private void adapterTurns(int state) {
        // A system broadcast rather than a local one, which is how the platform announces adapter
        // state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flags, a 128-bit service UUID and the lock's manufacturer data: SKU 67443, id, firmware. */
    private static ScanRecord lockAdvertisement() throws Exception {
        byte[] bytes = {
                2, 0x01, 0x06,
                17, 0x07, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, (byte) 0xFF, 0x34, 0x12, 0x73, 0x07, 0x01, 0x00, 0x21, 0x43, 0x65, (byte) 0x87, 0x09, 0x00,
                0x01, 0x00, 0x00, 0x00};
        // parseFromBytes is not public API, so it is called through reflection. It is static, so
        // invoke takes null, and the cast to Object passes the array as one argument rather than
        // as varargs.
        return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) bytes);
    }
}
