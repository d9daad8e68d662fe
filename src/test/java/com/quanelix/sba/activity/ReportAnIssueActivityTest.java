/*
 * Robolectric tests for the issue-report screen. Each test fills its four text fields, adds photos
 * through the Photos helper, clicks submit and reads the mail intent wrapped in the chooser that
 * the screen starts. setUp runs before every test: it sets up the StubNetwork backend, stores a
 * one-result SearchResultQuery in AppSingleton, grants the camera permission and only then builds
 * the activity, so the site is already in place when the screen is created. The tests cover the
 * mailed fields and attachments, the validation dialogs, the ten-photo limit, removing a photo, a
 * missing site, and a camera result that arrives after the activity is recreated.
 */
package com.quanelix.sba.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.quanelix.sba.Photos;
import com.quanelix.sba.R;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stub.backend.StubNetwork;

/** The report form for the site chosen before (as the search or another app leaves it in AppSingleton). */
@RunWith(RobolectricTestRunner.class)
public class ReportAnIssueActivityTest {
    /**
     * The application Robolectric creates for the running test, used for string resources and its
     * shadow's permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built anew in setUp for each test; two tests replace it with another instance of the screen.
     */
    private ReportAnIssueActivity form;

    @Before
    public void setUp() throws Exception {
        // Called only for its side effect; the returned server is not needed because no test here
        // changes it.
        StubNetwork.backend();
        // These attributes are what the assertions later compare: siteID gives the subject prefix
        // and the Site ID line, siteNumber the site name, address, city, state and zip the
        // comma-joined address, x the coordinates, and OPSRMEmail the single To address.
        AppSingleton.INSTANCE.setSearchResultQuery(new Gson().fromJson("{\"results\":[{\"layerId\":1,\"attributes\":"
                + "{\"siteID\":\"FL-1001\",\"siteNumber\":\"Palm Ridge\",\"address\":\"100 Palm Ridge Rd\",\"city\":\"Boca Raton\","
                + "\"state\":\"FL\",\"zip\":\"33431\",\"x\":\"26.3700,-80.1000\",\"OPSRMEmail\":\"operations@sba-connect.example\"}}]}",
                SearchResultQuery.class));
        // The grant happens before the screen is built and before any test takes a photo through
        // the camera path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // click handlers are attached.
        form = Robolectric.buildActivity(ReportAnIssueActivity.class).setup().get();
    }

    /**
     * Every field is overwritten on each call, so a test can call it again to fix one value and
     * break another; an empty string leaves that field blank.
     */
    private void fill(String contact, String email, String phone, String description) {
        ((EditText) form.findViewById(R.id.contact_name)).setText(contact);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.pnone_no)).setText(phone);
        ((EditText) form.findViewById(R.id.description)).setText(description);
    }

    /** Submits and returns the e-mail handed to the chooser. */
    private Intent submit() {
        // The click runs the submit handler at once on the test thread.
        form.findViewById(R.id.submit_btn).performClick();
        // Pops the started chooser and unwraps the mail stored under EXTRA_INTENT; if submit
        // started nothing, this throws rather than returning null.
        return shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void reportWithTwoPhotosIsMailedToTheSitesOperationsContact() throws Exception {
        fill("Pat Field", "pat@field.example", "555-0199", "Gate lock is broken");
        Uri camera = Photos.fromCamera(form);
        Uri picked = Photos.fromPicker(form);
        // One camera photo plus one picked photo gives two grid cells.
        assertEquals(2, ((GridView) form.findViewById(R.id.pictures_grid)).getAdapter().getCount());

        Intent email = submit();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertArrayEquals(new String[]{"operations@sba-connect.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The CC address does not appear in the site JSON, so the screen itself supplies it.
        assertArrayEquals(new String[]{"noc@operations.example"}, email.getStringArrayExtra(Intent.EXTRA_CC));
        // Worked example: siteID "FL-1001" plus "-MAINTENANCE REQUEST".
        assertEquals("FL-1001-MAINTENANCE REQUEST", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end of the body are checked, so any lines between the coordinates and
        // the description are left free; "Maintenance" and "No" are what the body says when the
        // test picks no issue type and no service-affecting option.
        assertTrue(body, body.startsWith("Site name: Palm Ridge\nSite ID: FL-1001\nSite address: 100 Palm Ridge Rd, Boca Raton, FL, 33431\n"
                + "Contact name: Pat Field\nContact e-mail: pat@field.example\nContact phone: 555-0199\nIssue type: Maintenance\n"
                + "Service affecting: No\nCoordinates: 26.3700,-80.1000\n"));
        assertTrue(body, body.endsWith("\nIssue description: Gate lock is broken"));
        // The attachments must be in the order the photos were added, camera first.
        assertEquals(Arrays.asList(camera, picked), email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void anEmptyFieldOrABadAddressIsRefused() {
        // A blank phone field is enough to get the required-data dialog.
        fill("Pat Field", "pat@field.example", "", "Gate lock is broken");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(app.getString(R.string.data_required_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // "pat@field" has no dot after the @, so the e-mail check rejects it even though every
        // field is filled.
        fill("Pat Field", "pat@field", "555-0199", "Gate lock is broken");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(app.getString(R.string.report_an_issue_email_validation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither refused click may start the mail chooser.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aRemovedPhotoIsNotAttachedEvenAfterAPickThatReturnedNothing() throws Exception {
        fill("Pat Field", "pat@field.example", "555-0199", "Gate lock is broken");
        Photos.fromCamera(form);
        // a gallery app that answers OK without a photo
        form.onActivityResult(1, Activity.RESULT_OK, new Intent());
        Uri kept = Photos.fromPicker(form);
        GridView grid = form.findViewById(R.id.pictures_grid);
        // Lets the grid lay out its cells so that getChildAt(0) is not null.
        ShadowLooper.idleMainLooper();
        // Removes the first cell, which holds the camera photo.
        grid.getChildAt(0).findViewById(R.id.grid_item_cross).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        List<Uri> attached = submit().getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals(Collections.singletonList(kept), attached);
    }

    @Test
    public void tenPhotosAreTheMost() throws Exception {
        // Ten picks fill the grid up to its limit.
        for (int i = 0; i < 10; i++) Photos.fromPicker(form);
        // The eleventh add is refused with a toast instead of opening a picker.
        form.findViewById(R.id.add_photo_btn).performClick();
        assertEquals(app.getString(R.string.report_an_issue_image_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void aReportWithoutASiteIsRefusedWithTheScreensMessage() {
        // With no site stored, the screen built next has nothing to report on.
        AppSingleton.INSTANCE.setSearchResultQuery(null);
        // Rebuilt because the instance from setUp was created while the site was still stored.
        form = Robolectric.buildActivity(ReportAnIssueActivity.class).setup().get();
        fill("Pat Field", "pat@field.example", "555-0199", "Gate lock is broken");
        // Counting first proves that the click itself showed exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Compared with a literal because this message is checked as the screen shows it, not
        // looked up from a resource.
        assertEquals("Site details not found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsAttached() throws Exception {
        // The controller is kept so the same activity can be recreated later in this test.
        ActivityController<ReportAnIssueActivity> controller = Robolectric.buildActivity(ReportAnIssueActivity.class).setup();
        form = controller.get();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Photos.choose(form, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The Uri the camera was asked to write to; after recreation, only the activity's saved
        // state can still know it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // recreate() destroys the activity and builds a new instance from its saved state, as a
        // configuration change would.
        form = controller.recreate().get();
        // Writes a 400x300 JPEG at quality 90 through the new instance's resolver, as the camera
        // app would.
        try (OutputStream out = form.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the result to the new instance with empty data, so the only way the screen can
        // find the photo is through the Uri it saved.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        fill("Pat Field", "pat@field.example", "555-0199", "Gate lock is broken");
        // The single attachment must be exactly the Uri given to the camera.
        assertEquals(Collections.singletonList(output), submit().getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
