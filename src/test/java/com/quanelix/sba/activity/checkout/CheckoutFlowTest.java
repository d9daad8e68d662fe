/*
 * Robolectric tests for the checkout path of a site whose lock is checked over Bluetooth:
 * lock-status check, then the checkout screen with NTP id and photo, then review and submit. The
 * helpers chain in that order: checkLockClosed returns the intent the lock check starts, checkOut
 * feeds it to the checkout screen and returns the review intent, and submit waits for the
 * answering dialog. setUp stores the site and a single lock in AppSingleton, grants permissions,
 * turns Bluetooth on and places the phone; tearDown clears the lock property, the server's failure
 * flag and the stored CheckoutRequest that Home would otherwise resend. Some tests bypass the lock
 * check with a bare intent.
 */
package com.quanelix.sba.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.quanelix.sba.Phone;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.activity.HomeActivity;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.CheckoutRequest;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;

import io.paperdb.Paper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The checkout of a site with a Noke lock: lock closed, NTP id and photo, review and submit, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutFlowTest {
    /**
     * The lock id stored in AppSingleton and set in the lock system property; a recorded checkout
     * must carry it as deviceId.
     */
    private static final String SITE_LOCK = "C3:7A:10:4E:22:91";
    /**
     * checkOutRequired and siteDetailsId are the fields this flow uses; siteDetailsId 1001 comes
     * back as the string "1001" in the recorded checkout.
     */
    private static final String SITE = "{\"results\":[{\"layerId\":1,\"attributes\":{\"siteID\":\"FL-1001\","
            + "\"siteNumber\":\"Palm Ridge\",\"x\":\"26.3700,-80.1000\",\"checkOutRequired\":true,\"siteDetailsId\":1001}}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend returned by StubNetwork; tests read its checkouts and switch checkoutDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        // FileProvider keeps the files folder of the first test's app in a static cache; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Everything the lock scan and the camera need is granted up front, so no screen stops to
        // request permission unless a test denies one.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // The lock check needs an enabled adapter.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        AppSingleton.INSTANCE.setSearchResultQuery(new Gson().fromJson(SITE, SearchResultQuery.class));
        // Lock is an inner class, so it needs an enclosing CheckInResponse instance.
        CheckInResponse.Lock lock = new CheckInResponse().new Lock();
        lock.setId(SITE_LOCK);
        lock.setVendor("Noke");
        AppSingleton.INSTANCE.setLocks(Collections.singletonList(lock));
        // The phone's latitude, 26.3701, is what a kept checkout records as photoLat.
        Phone.at(26.3701, -80.1002);
    }

    @After
    public void tearDown() {
        // Removes the lock list that checkLockClosed set, so it cannot carry over to another test.
        System.clearProperty("noke.locks");
        server.checkoutDown = false;
        // A kept request left behind would be resent the next time a Home screen is built.
        Paper.book().delete("CheckoutRequest");
    }

    /** Waits while the main looper's clock runs (the screens wait on delays). */
    private static void until(BooleanSupplier condition) {
        Waits.until(() -> {
            // Each poll moves the main looper's clock 100 ms forward, so delayed posts run without
            // real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is showing or when the latest dialog has no message view, such as a
        // system alert.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** The lock-closed check with the site's lock in range in the given state; the activity it then starts, or null. */
    private Intent checkLockClosed(int lockState) {
        // The value joins the lock id, a number and the lock state with slashes; the tests use
        // state 3 for a closed lock and 0 for an open one.
        System.setProperty("noke.locks", SITE_LOCK + "/3300/" + lockState);
        LockStatusActivity activity = Robolectric.buildActivity(LockStatusActivity.class).setup().get();
        activity.findViewById(R.id.btn_check_status).performClick();
        // Stops on either result: the activity finishes after a closed lock, or it shows a dialog
        // for an open one.
        until(() -> activity.isFinishing() || dialogText() != null);
        // Null when the check only showed a dialog.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Takes a photo with the camera, which writes a small picture to the file the screen gave it. */
    private static void takePhoto(CheckOutActivity activity) throws Exception {
        activity.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8x8 JPEG into camera_images under the Uri's last path segment, which is the
        // file the screen is going to read.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(new File(activity.getFilesDir(), "camera_images"), photo.getLastPathSegment()));
        // OK with null data: the photo is known only through the file the screen gave the camera.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Capture handling finishes after a delay, so the test waits for the flag.
        until(() -> activity.isImageCaptured);
    }

    /** The checkout screen: NTP id, a photo from the camera, continue; returns the review it opens. */
    private Intent checkOut(Intent fromLockCheck) throws Exception {
        // The lock-check intent is passed through so its extras reach the checkout request.
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class, fromLockCheck).setup().get();
        takePhoto(activity);

        activity.findViewById(R.id.btn_continue).performClick();
        // With the photo taken but no NTP id, continue shows the required-id alert.
        assertEquals(app.getString(R.string.the_ntp_id_is_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused continue must not open the review.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.ntp_id)).setText("NTP-4411");
        activity.findViewById(R.id.btn_continue).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The review: Yes submits; waits for the dialog that answers. */
    private void submit(Intent review) {
        CheckoutReviewActivity activity = Robolectric.buildActivity(CheckoutReviewActivity.class, review).setup().get();
        // Cleared so the wait below can only match a dialog raised by this submit.
        ShadowDialog.reset();
        activity.findViewById(R.id.btn_yes).performClick();
        // Waits for an answering dialog, one that has an OK button.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }

    @Test
    public void closedNokeLockIsCheckedOutAndRecorded() throws Exception {
        // Lock state 3 lets the check pass, so the whole path runs through to the review.
        Intent review = checkOut(checkLockClosed(3));
        submit(review);
        assertEquals(app.getString(R.string.checkout_completed), dialogText());
        // Picks the recorded checkout by its NTP id; orElseThrow fails the test if none was
        // recorded.
        Map<String, Object> recorded = server.checkouts.stream().filter(parts -> "NTP-4411".equals(parts.get("ntpId"))).findFirst().orElseThrow();
        assertEquals("1001", recorded.get("siteId"));
        assertEquals(SITE_LOCK, recorded.get("deviceId"));
        // The photo part must hold at least one byte of the captured file.
        assertTrue(((byte[]) recorded.get("Photo")).length > 0);
    }

    @Test
    public void openLockIsReportedAndTheCheckStays() {
        // With state 0 the check starts nothing and says the lock is not closed.
        assertNull(checkLockClosed(0));
        assertEquals(app.getString(R.string.lock_is_not_closed), dialogText());
    }

    @Test
    public void refusedFieldsAreShownByName() throws Exception {
        // A bare intent skips the lock check, so the request has no deviceId and the server
        // refuses it, naming that field.
        Intent review = checkOut(new Intent(app, CheckOutActivity.class));
        submit(review);
        assertTrue(dialogText(), dialogText().contains("deviceId: The deviceId field is required."));
    }

    @Test
    public void failedSubmitIsKeptAndSentAgainFromHome() throws Exception {
        Intent review = checkOut(checkLockClosed(3));
        // Submit fails while this flag is set.
        server.checkoutDown = true;
        submit(review);
        TextView remember = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
        // The failure dialog's OK button offers to remember the checkout.
        assertEquals(app.getString(R.string.remember), remember.getText().toString());
        remember.performClick();
        CheckoutRequest kept = Paper.book().read("CheckoutRequest");
        // The stored request equals the one the review received.
        assertEquals(review.getParcelableExtra("CheckoutRequest"), kept);
        assertEquals(26.3701, kept.getPhotoLat(), 1e-9);

        // the next time Home shows, it sends the kept checkout again
        server.checkoutDown = false;
        // The resend is taken to be the first checkout recorded after this count.
        int before = server.checkouts.size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home sends the kept request and then deletes it, so its absence marks the end of the
        // resend.
        Waits.until(() -> Paper.book().read("CheckoutRequest") == null);
        assertEquals(SITE_LOCK, server.checkouts.get(before).get("deviceId"));
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainAtOnce() {
        // Camera permission is denied, so the photo button has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        activity.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Still the same request: the denial did not lead to asking again at once.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // Instead the screen explains, in an alert, why the photo is needed.
        assertEquals(app.getString(R.string.photo_of_locked_lock), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCancelledSecondPhotoKeepsTheFirst() throws Exception {
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        takePhoto(activity);
        Thread.sleep(1100); // the camera's file name is stamped to the second
        activity.findViewById(R.id.btn_take_photo).performClick();
        // The second camera call is cancelled after a file name different from the first was
        // prepared.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        ((EditText) activity.findViewById(R.id.ntp_id)).setText("NTP-4411");
        activity.findViewById(R.id.btn_continue).performClick();
        CheckoutRequest request = shadowOf(activity).getNextStartedActivity().getParcelableExtra("CheckoutRequest");
        // The request still points to the first photo, which must exist as a file.
        assertTrue(new File(request.getPhoto()).isFile());
    }
}
