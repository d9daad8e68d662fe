/*
 * Takes a check-in at a site with an EvveLix lock through to the scan screen, then drives that
 * screen's unlock flow. scanScreen fills in the check-in form, places the phone next to the site
 * and waits for the app to open the EvveLix main screen; once the EULA is agreed to, its
 * navigation host shows the scan fragment. From there the tests build the fragment's inner scanner
 * delegate by reflection and make the SDK's calls: discovery, the connect decision, the product,
 * the connection and the replies to queued commands. Assertions read both the screen and the
 * server's recorded check-ins, unlock logs and SDK errors, so each test checks what the app posts
 * as well as what it shows.
 */
package com.quanelix.sba.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLBluetoothSDK;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.commands.ReadBatteryLevel;
import com.evvelix.mlbluetoothsdk.commands.UnlockPrimaryLock;
import com.evvelix.mlbluetoothsdk.models.MLBatteryLevelModel;
import com.evvelix.mlbluetoothsdk.producttools.ProductManager;
import com.google.gson.JsonObject;
import com.quanelix.sba.Phone;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.activity.CheckInActivity;
import com.quanelix.sba.activity.mater_lock.EvveLixMain;
import com.quanelix.sba.utils.AppSingleton;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/**
 * The EvveLix unlock from the check-in at a site with an EvveLix lock. The SDK refuses the app's placeholder
 * licence, so past the start the tests call the scan screen's own delegates as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class EvveLixScanTest {
    private static final String LOCK = "2XKQ7M";
    /**
     * Passed to the check-in screen as the SearchResult extra; FL-1002 is the site code the
     * check-in record is asserted to carry.
     */
    private static final String SITE = "{\"results\":[{\"attributes\":{\"siteID\":\"FL-1002\",\"siteNumber\":\"Cypress Creek\","
            + "\"Notes\":\"No restriction\"}}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Kept so tearDown can destroy the main screen each test built.
     */
    private ActivityController<EvveLixMain> main;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        // Turns the server's outage switch off so its calls get answers.
        server.outage = false;
        // A fixed Android id, so anything the app derives from it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // GPS is switched on before the check-in, which later receives the location set by
        // Phone.at.
        Phone.gpsOn();
        // Clears the profile and the ML status an earlier test may have left in the singleton; the
        // failed-unlock test checks that the status is still false.
        AppSingleton.INSTANCE.setProfile(null);
        AppSingleton.INSTANCE.setMLStatus(false);
    }

    /** The screen's receiver stays registered with the app-wide broadcast manager until it is destroyed. */
    @After
    public void tearDown() {
        // main stays null when a test fails before the main screen is built.
        if (main != null) main.destroy();
    }

    /** Checks in at the site with the plain form, agrees to the EULA and returns the scan screen. */
    private EvveLixScan scanScreen() {
        Intent siteIntent = new Intent(app, CheckInActivity.class).putExtra("SearchResult", SITE)
                .putExtra("lat", "26.3200").putExtra("long", "-80.1200");
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class, siteIntent).setup().get();
        ((EditText) checkIn.findViewById(R.id.full_name)).setText("Pat Field");
        ((EditText) checkIn.findViewById(R.id.comapny_name)).setText("Acme Towers");
        ((EditText) checkIn.findViewById(R.id.et_phone_number)).setText("555-0142");
        checkIn.findViewById(R.id.check_in_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Places the phone close to the site's coordinates; the next activity starts
        // asynchronously, so the test polls for it.
        Phone.at(26.3201, -80.1203);
        Waits.until(() -> shadowOf(checkIn).peekNextStartedActivity() != null);
        Intent next = shadowOf(checkIn).getNextStartedActivity();
        assertEquals(EvveLixMain.class.getName(), next.getComponent().getClassName());

        main = Robolectric.buildActivity(EvveLixMain.class, next).setup();
        NavHostFragment host = (NavHostFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        // Agrees to the EULA that the navigation host shows first; after the main looper runs, the
        // primary navigation fragment is the scan screen.
        host.requireView().findViewById(R.id.bt_i_agree).performClick();
        ShadowLooper.idleMainLooper();
        return (EvveLixScan) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String lockMessage(EvveLixScan scan) {
        return ((TextView) scan.requireView().findViewById(R.id.tv_lock_message)).getText().toString();
    }

    /** The screen's scanner delegate, as the SDK holds it after setLockScannerDelegate. */
    private static IMLLockScannerDelegate scannerDelegate(EvveLixScan scan) throws Exception {
        // The delegate is a private inner class whose constructor takes the enclosing fragment and
        // a Context.
        Constructor<?> constructor = Class.forName(EvveLixScan.class.getName() + "$UserLockScannerDelegate")
                .getDeclaredConstructor(EvveLixScan.class, Context.class);
        constructor.setAccessible(true);
        return (IMLLockScannerDelegate) constructor.newInstance(scan, scan.requireContext());
    }

    /** Discovery of the site's lock, up to the product the SDK then connects with. */
    private MLProduct discover(IMLLockScannerDelegate delegate) {
        delegate.didDiscoverDevice(LOCK);
        // shouldConnect becomes true asynchronously after discovery, so it is polled; once it is
        // true, the product can be asked for.
        Waits.until(() -> delegate.shouldConnect(LOCK, -60));
        return delegate.productForDevice(LOCK);
    }

    @Test
    public void startEndsInTheNoLockMessageWhenTheSdkRefusesTheLicence() {
        // Counts the unlock logs first, to show that a refused start posts none.
        int logs = server.unlockLogs.size();
        EvveLixScan scan = scanScreen();
        assertEquals(app.getString(R.string.press_evvelix_wheel), lockMessage(scan));

        scan.requireView().findViewById(R.id.bt_start_ml_scan).performClick();
        // The SDK refuses the licence, so no SDK instance exists, and the scan ends in the
        // not-found message.
        assertNull(MLBluetoothSDK.getInstance());
        Waits.until(() -> lockMessage(scan).equals(app.getString(R.string.text_no_evvelix_found)));
        assertFalse(scan.requireActivity().isFinishing());
        assertEquals(logs, server.unlockLogs.size());
    }

    @Test
    public void aDiscoveredLockIsAskedForOnceWithTheCheckInAndItsReplyMakesTheProduct() throws Exception {
        EvveLixScan scan = scanScreen();
        IMLLockScannerDelegate delegate = scannerDelegate(scan);
        // Before discovery the screen neither accepts the lock nor has a product for it.
        assertFalse(delegate.shouldConnect(LOCK, -60));
        assertNull(delegate.productForDevice(LOCK));

        MLProduct product = discover(delegate);
        // A second report of the same lock must not post a second unlock log; the count below
        // expects exactly one for this check-in.
        delegate.didDiscoverDevice(LOCK);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.text_evvelix_discovered), lockMessage(scan));
        // The unlock log stored under the app's log id names the lock and points to the check-in
        // the app holds, with the form's name and the site code.
        JsonObject log = server.unlockLogs.get(AppSingleton.INSTANCE.getLogID());
        assertEquals(LOCK, log.get("lock").getAsString());
        JsonObject checkIn = server.checkIns.get(log.get("checkIn").getAsInt());
        assertEquals(AppSingleton.INSTANCE.getCheckIn(), checkIn.get("id").getAsInt());
        assertEquals("FL-1002", checkIn.get("siteCode").getAsString());
        assertEquals("Pat Field", checkIn.get("userName").getAsString());
        assertEquals(1, server.unlockLogs.values().stream().filter(l -> l.get("checkIn").getAsInt() == checkIn.get("id").getAsInt()).count());

        assertEquals(LOCK, product.deviceId);
        // The product carries the firmware version and profile bytes served for the lock, and it
        // has a delegate to report its connection to.
        assertEquals(1679338484, (int) product.expectedFirmwareVersion);
        assertArrayEquals(Base64.decode("cHJvZmlsZS0xMDAy", Base64.NO_WRAP), product.getManager().profile);
        assertTrue(product.delegate != null);
        assertFalse(delegate.shouldConnect("9ZZZZZ", -60));
    }

    @SuppressWarnings("unchecked")
    private static <T> MLCommandCallback<T> nextCommand(ProductManager manager, Class<?> type) {
        assertEquals(type, manager.getCurrentCommand().getClass());
        return (MLCommandCallback<T>) manager.popCurrentCommand().callback;
    }

    @Test
    public void aConnectedLockIsUnlockedAndItsBatteryAndUnlockReachTheStatusLog() throws Exception {
        EvveLixScan scan = scanScreen();
        MLProduct product = discover(scannerDelegate(scan));
        JsonObject log = server.unlockLogs.get(AppSingleton.INSTANCE.getLogID());

        // Connecting queues the unlock first and the battery read after it; both callbacks are
        // taken before either is answered.
        product.delegate.didConnect(product);
        MLCommandCallback<String> unlocked = nextCommand(product.getManager(), UnlockPrimaryLock.class);
        MLCommandCallback<MLBatteryLevelModel> battery = nextCommand(product.getManager(), ReadBatteryLevel.class);
        unlocked.result("Success", null);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.text_evvelix_unlocked), lockMessage(scan));
        // The unlock alone shows on the screen but has not yet reached the log.
        assertFalse(log.has("Unlocked"));

        // A default battery model is logged as level 0, and that level brings up the low-battery
        // alert.
        battery.result(new MLBatteryLevelModel(), null);
        // Unlocked reaches the log only after the battery reply, and it reaches it together with
        // Battery.
        Waits.until(() -> log.has("Unlocked"));
        assertTrue(log.get("Unlocked").getAsBoolean());
        assertEquals(0, log.get("Battery").getAsInt());
        AlertDialog lowBattery = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.low_battery), shadowOf(lowBattery).getMessage().toString());
        assertTrue(lowBattery.isShowing());
    }

    @Test
    public void sdkErrorsAreLoggedWithTheCheckInAndADisconnectReachesTheScreen() throws Exception {
        EvveLixScan scan = scanScreen();
        IMLLockScannerDelegate delegate = scannerDelegate(scan);
        MLProduct product = discover(delegate);
        List<String> messages = new ArrayList<>();
        // Listens for the screen's connection broadcasts on the app-wide local broadcast manager.
        BroadcastReceiver screen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(screen, new IntentFilter("MLConnectionListener"));
        // Counts the SDK errors already recorded, so the wait below counts only this test's two.
        int errors = server.sdkErrors.size();

        // A connect failure, a scan failure and a disconnect, in that order; the first two are
        // posted as SDK errors with the check-in id, and all three reach the screen as broadcasts
        // in the same order.
        product.delegate.didFailToConnect(product, new Exception("GATT 133"));
        delegate.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        product.delegate.didDisconnect(product);
        Waits.until(() -> server.sdkErrors.size() == errors + 2);

        JsonObject failed = server.sdkErrors.stream().filter(e -> e.get("Message").getAsString().contains("didFailToConnect"))
                .findFirst().get();
        // The message ends with the exception's toString.
        assertTrue(failed.get("Message").getAsString().endsWith("error: java.lang.Exception: GATT 133"));
        assertEquals(AppSingleton.INSTANCE.getCheckIn(), failed.get("checkinId").getAsInt());
        assertTrue(server.sdkErrors.stream().anyMatch(e -> e.get("Message").getAsString()
                .equals("IMLLockScannerDelegate.onScanFailed. errorCode: " + ScanCallback.SCAN_FAILED_INTERNAL_ERROR)));
        // Unregistered before the assert, so a failure cannot leave the receiver on the app-wide
        // manager.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(screen);
        assertEquals(List.of("FAIL_TO_CONNECT", "SCAN_FAILED_INTERNAL_ERROR", "DISCONNECTED"), messages);
    }

    @Test
    public void aFailedUnlockIsNeitherShownNorPostedAsUnlocked() throws Exception {
        EvveLixScan scan = scanScreen();
        MLProduct product = discover(scannerDelegate(scan));
        product.delegate.didConnect(product);
        MLCommandCallback<String> unlocked = nextCommand(product.getManager(), UnlockPrimaryLock.class);
        MLCommandCallback<MLBatteryLevelModel> battery = nextCommand(product.getManager(), ReadBatteryLevel.class);
        // The unlock fails with an error while the battery read still succeeds.
        unlocked.result(null, new Exception("Decrypt Response Error"));
        battery.result(new MLBatteryLevelModel(), null);
        ShadowLooper.idleMainLooper();
        // The message stays at discovered, the ML status stays false, and no Unlocked is posted to
        // the log.
        assertEquals(app.getString(R.string.text_evvelix_discovered), lockMessage(scan));
        assertFalse(AppSingleton.INSTANCE.isMLStatus());
        assertFalse(server.unlockLogs.get(AppSingleton.INSTANCE.getLogID()).has("Unlocked"));
    }

    @Test
    public void startAgainAsksForTheDiscoveredLockAgain() throws Exception {
        EvveLixScan scan = scanScreen();
        IMLLockScannerDelegate delegate = scannerDelegate(scan);
        discover(delegate);
        // Kept so the unlock logs of this one check-in can be counted.
        int checkIn = AppSingleton.INSTANCE.getCheckIn();
        scan.requireView().findViewById(R.id.bt_start_ml_scan).performClick();
        // Pressing start again forgets the discovered lock, so its next discovery posts a second
        // unlock log for the same check-in.
        assertFalse(delegate.shouldConnect(LOCK, -60));
        delegate.didDiscoverDevice(LOCK);
        Waits.until(() -> server.unlockLogs.values().stream().filter(l -> l.get("checkIn").getAsInt() == checkIn).count() == 2);
    }

    @Test
    public void startPressedTwiceKeepsOneFullTimeout() throws Exception {
        EvveLixScan scan = scanScreen();
        scan.requireView().findViewById(R.id.bt_start_ml_scan).performClick();
        scan.requireView().findViewById(R.id.bt_start_ml_scan).performClick();
        // Timed from after the second press; a not-found message more than 12 seconds later shows
        // that a full timeout still runs from that press.
        long started = System.currentTimeMillis();
        Waits.until(() -> lockMessage(scan).equals(app.getString(R.string.text_no_evvelix_found)));
        assertTrue(System.currentTimeMillis() - started > 12_000);
    }

    @Test
    public void startWithoutTheConnectPermissionAsksForItInsteadOfScanning() {
        EvveLixScan scan = scanScreen();
        // Only the connect permission is taken away, and only after the screen is up.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        scan.requireView().findViewById(R.id.bt_start_ml_scan).performClick();
        ShadowLooper.idleMainLooper();
        // The press asks for that single permission and leaves the prompt unchanged instead of
        // scanning.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(scan.requireActivity()).getLastRequestedPermission().requestedPermissions);
        assertEquals(app.getString(R.string.press_evvelix_wheel), lockMessage(scan));
    }
}
