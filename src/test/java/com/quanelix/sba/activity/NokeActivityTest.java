/*
 * Drives NokeActivity under Robolectric after a real check-in from the server via
 * BackendApiTest.checkIn. Each test puts a check-in's locks into AppSingleton and lists the locks
 * in range in the noke.locks system property. It then opens the screen with a NokeUnlockRequest
 * and taps Scan. Outcomes are read from the fragment in noke_frame, from the server's unlockLogs
 * matched by check-in id, and from dialogs. The main looper is advanced in virtual time where the
 * scan's timing matters. setUp grants the Bluetooth and location permissions and clears the
 * unshackle flag, and tearDown removes the property.
 */
package com.quanelix.sba.activity;

import static com.quanelix.sba.controller.BackendApiTest.checkIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.fragments.AccessDeniedFragment;
import com.quanelix.sba.fragments.NokeSuccessFragment;
import com.quanelix.sba.fragments.ScanNokeFragment;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.NokeUnlockRequest;
import com.quanelix.sba.utils.AppSingleton;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLog;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The Noke unlock after a check-in, against the stand-in server and the stand-in locks in range. */
@RunWith(RobolectricTestRunner.class)
public class NokeActivityTest {
    /**
     * The lock the FL-1001 check-in lists. Entries in noke.locks are written as id/number/number.
     */
    private static final String SITE_LOCK = "C3:7A:10:4E:22:91";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<NokeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // AppSingleton is shared across tests, so unshackle is reset to keep a value set elsewhere
        // from changing the unlock.
        AppSingleton.INSTANCE.setUnshackle(false);
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so the in-range locks are removed.
        System.clearProperty("noke.locks");
    }

    /** Opens the Noke screen for the check-in with the site's locks, the given locks in range, and taps Scan. */
    private NokeActivity scan(CheckInResponse checkIn, CheckInResponse siteLocks, String locksInRange) {
        // Set before the screen is built and Scan is tapped, so the scan sees exactly these locks.
        System.setProperty("noke.locks", locksInRange);
        // The accepted locks come from siteLocks, which can belong to a different check-in than
        // the request, as lockNotOfTheCheckInIsDenied uses.
        AppSingleton.INSTANCE.setLocks(siteLocks.getLocks());
        NokeUnlockRequest request = new NokeUnlockRequest();
        request.setCheckIn(checkIn.getCheckIn());
        request.setSiteCode("FL-1001");
        request.setUserName("Pat Field");
        request.setUnshackle(false);
        controller = Robolectric.buildActivity(NokeActivity.class,
                new Intent(app, NokeActivity.class).putExtra("UnlockRequest", request)).setup();
        NokeActivity activity = controller.get();
        activity.findViewById(R.id.scan_noke_btn).performClick();
        return activity;
    }

    private static Fragment shown(NokeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.noke_frame);
    }

    private JsonObject logOf(CheckInResponse checkIn) {
        // Returns null while no log for the check-in exists, so it can be polled.
        return server.unlockLogs.values().stream()
                .filter(log -> log.get("checkIn").getAsInt() == checkIn.getCheckIn()).findFirst().orElse(null);
    }

    @Test
    public void siteLockInRangeIsUnlockedAndItsStatusRecorded() throws Exception {
        CheckInResponse checkIn = checkIn("FL-1001");
        NokeActivity activity = scan(checkIn, checkIn, SITE_LOCK + "/3300/3");
        // Waits for both the success fragment and an Unlocked field in the log, because the log
        // can be found before that field is present.
        Waits.until(() -> shown(activity) instanceof NokeSuccessFragment && logOf(checkIn) != null && logOf(checkIn).has("Unlocked"));
        assertTrue(logOf(checkIn).get("Unlocked").getAsBoolean());
        // The middle number of the noke.locks entry, 3300 here, is the Battery value the server
        // records.
        assertEquals(3300, logOf(checkIn).get("Battery").getAsInt());
        // The number of timeLeft log lines is taken, then three virtual seconds pass; an equal
        // count shows no countdown ticks after the unlock.
        int ticks = ShadowLog.getLogsForTag("timeLeft").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ticks, ShadowLog.getLogsForTag("timeLeft").size());
    }

    @Test
    public void lowBatteryOffersOnlyUnlockAndUnlocksOnTap() throws Exception {
        CheckInResponse checkIn = checkIn("FL-1001");
        NokeActivity activity = scan(checkIn, checkIn, SITE_LOCK + "/2600/3");
        // With 2600 in that field the battery-depleted view appears and unshackle is hidden.
        // Nothing is logged until Unlock is tapped.
        Waits.until(() -> activity.findViewById(R.id.ll_battery_depleted).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_unshackle).getVisibility());
        assertEquals(null, logOf(checkIn));
        activity.findViewById(R.id.btn_unlock).performClick();
        Waits.until(() -> shown(activity) instanceof NokeSuccessFragment);
    }

    @Test
    public void lockNotOfTheCheckInIsDenied() throws Exception {
        CheckInResponse checkIn = checkIn("FL-1003");
        // The lock in range is on FL-1001's list while the request is for the FL-1003 check-in, so
        // access is denied and no log is written.
        NokeActivity activity = scan(checkIn, checkIn("FL-1001"), SITE_LOCK + "/3300/3");
        Waits.until(() -> shown(activity) instanceof AccessDeniedFragment);
        assertEquals(null, logOf(checkIn));
    }

    @Test
    public void noSiteLockInRangeEndsAfterTheScanTime() throws Exception {
        CheckInResponse checkIn = checkIn("FL-1001");
        NokeActivity activity = scan(checkIn, checkIn, "AA:BB:CC:00:11:22/3300/3");
        // No dialog after 5 virtual seconds but the not-found dialog after 10 brackets the scan
        // time; its negative button returns to ScanNokeFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_no_noke_found), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ScanNokeFragment);
        assertEquals(null, logOf(checkIn));
    }

    @Test
    public void aScanStartedBeforeTheScanPermissionCanBeStartedOnceItIsGranted() throws Exception {
        // Scan is tapped while scan permission is denied. Granting it and then calling
        // onScanStart(true) is enough to reach success.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        CheckInResponse checkIn = checkIn("FL-1001");
        NokeActivity activity = scan(checkIn, checkIn, SITE_LOCK + "/3300/3");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        activity.onScanStart(true);
        Waits.until(() -> shown(activity) instanceof NokeSuccessFragment);
    }

    @Test
    public void closingTheScreenStopsTheScanAndItsCountdown() throws Exception {
        CheckInResponse checkIn = checkIn("FL-1001");
        scan(checkIn, checkIn, "AA:BB:CC:00:11:22/3300/3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The screen is destroyed mid-scan. Ten further virtual seconds bring no not-found dialog,
        // and the shadow scanner holds no callbacks.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        ShadowBluetoothLeScanner radio = Shadow.extract(app.getSystemService(BluetoothManager.class).getAdapter().getBluetoothLeScanner());
        assertTrue(radio.getScanCallbacks().isEmpty());
    }

    @Test
    public void aNotFoundReplyWithoutAMessageLeavesTheScreenAsItIs() {
        // Opened without an UnlockRequest extra. A 404 whose body is empty or an empty JSON object
        // leaves ScanNokeFragment shown.
        NokeActivity activity = Robolectric.buildActivity(NokeActivity.class).setup().get();
        activity.onApiResponse("", "unlock", 404);
        activity.onApiResponse("{}", "unlock", 404);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ScanNokeFragment);
    }
}
