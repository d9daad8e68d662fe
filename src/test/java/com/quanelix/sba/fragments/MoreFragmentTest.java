/*
 * Exercises the More tab's fragment inside a bare AppCompatActivity under Robolectric. The tests
 * cover sign-in and sign-out through the login dialog, the outage banner and version label, the
 * rows that launch other screens, and the email-support form. Each test first calls showMore to
 * attach the fragment and keep its view, then taps rows through tap or open. These read the next
 * started Intent from the host's shadow, and open also builds the target screen from that Intent.
 * The dialog helpers read Robolectric's latest dialog, so they see whichever was shown last, and
 * asynchronous results are awaited with Waits.until.
 */
package com.quanelix.sba.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.result.Credentials;
import com.google.gson.Gson;
import com.quanelix.sba.Photos;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.activity.AboutSBACommunicationsActivity;
import com.quanelix.sba.activity.EmailSupportActivity;
import com.quanelix.sba.activity.MessagesActivity;
import com.quanelix.sba.activity.ReportAnIssueActivity;
import com.quanelix.sba.activity.SafetyActivity;
import com.quanelix.sba.activity.ShowWebViewActivity;
import com.quanelix.sba.activity.UserGuideActivity;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.TinyDB;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import io.paperdb.Paper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The More tab in a host activity, against the stand-in backend and sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    /**
     * The Robolectric application, used for string resources, assets and granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ActivityController<AppCompatActivity> host;
    private View more;

    @Before
    public void setUp() throws Exception {
        // Tests flip this backend's outage flag to decide what the fragment's health check sees.
        server = StubNetwork.backend();
        server.outage = false;
        // Cleared so the first tap in reportRowNeedsASite finds no site; a query left by an
        // earlier test would open the report screen instead of showing the toast.
        AppSingleton.INSTANCE.setSearchResultQuery(null);
    }

    private void showMore() {
        // setup() takes the host through create, start and resume, so the fragment is added to a
        // resumed activity.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MoreFragment fragment = new MoreFragment();
        // commitNow runs the transaction synchronously, so requireView has an inflated view at
        // once; with a plain commit it would throw until the looper ran.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        more = fragment.requireView();
    }

    private Intent tap(int row) {
        more.findViewById(row).performClick();
        // Pops the oldest unconsumed started Intent, or null when the click launched nothing,
        // which reportRowNeedsASite relies on.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        Intent intent = tap(row);
        // Fails the test when the row started a different screen, before anything is built from
        // the Intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the same Intent hands its extras to the screen as a real launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the latest AlertDialog; Utility posts its dialogs to the main looper. */
    private static CharSequence alertMessage() {
        // Null when no AlertDialog has been shown, which emptyFieldsAndAWrongPasswordAreRefused
        // asserts after the local checks.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage();
    }

    private Dialog signInDialog(String user, String password) {
        // Must be called while the login dialog is the most recently shown dialog; after an alert
        // appears this would return the alert instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        // Field checks run synchronously, so their toasts can be asserted at once; a server answer
        // arrives later.
        dialog.findViewById(R.id.login_btn).performClick();
        return dialog;
    }

    @Test
    public void signInStoresWhatTheAppReadsAndSignOutClearsIt() {
        showMore();
        more.findViewById(R.id.touch_id).performClick();
        Dialog dialog = signInDialog("tech1", "Passw0rd!");
        // Sign-in finishes asynchronously, so the test polls the application's authenticated flag
        // before checking storage.
        Waits.until(SBAApplication::getAuthenticated);
        assertFalse(dialog.isShowing());
        assertEquals(Boolean.TRUE, Paper.book().read("LoginStatus"));
        // Read back from Paper's file store (Kryo), as CheckInActivity reads it
        Credentials stored = Paper.book().read("Credentials");
        assertEquals("tech1", stored.getUser().getNickname());
        assertEquals("Alex Tech", stored.getUser().getName());

        // With a user signed in, this button opens a confirmation dialog whose OK signs out and
        // removes both stored keys.
        more.findViewById(R.id.key_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(SBAApplication.getAuthenticated());
        assertNull(Paper.book().read("LoginStatus"));
        assertNull(Paper.book().read("Credentials"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        showMore();
        // With nobody signed in, this button opens the same login dialog that touch_id opens in
        // the first test.
        more.findViewById(R.id.key_btn).performClick();
        Dialog dialog = signInDialog("", "");
        // Both fields empty and only the password empty give different messages, and no alert
        // follows, so neither case reached the server.
        assertEquals(app.getString(R.string.please_enter_credentials), ShadowToast.getTextOfLatestToast());
        signInDialog("tech1", "");
        assertEquals(app.getString(R.string.please_enter_user_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        signInDialog("tech1", "wrong");
        // The server's rejection comes back as an AlertDialog posted to the main looper, hence the
        // wait.
        Waits.until(() -> app.getString(R.string.login_failed_msg).equals(alertMessage()));
        // The login dialog stays open after a failure, so the user can try again.
        assertTrue(dialog.isShowing());
        assertFalse(SBAApplication.getAuthenticated());
        assertNull(Paper.book().read("LoginStatus"));
    }

    @Test
    public void outageBannerFollowsHealthAndVersionIsShown() {
        // Set before the fragment is shown, so its first health check sees the outage.
        server.outage = true;
        showMore();
        View banner = more.findViewById(R.id.warning_text);
        Waits.until(() -> banner.getVisibility() == View.VISIBLE);
        server.outage = false;
        // Pausing and resuming makes the fragment check health again, now without the outage, so
        // the banner hides.
        host.pause().resume();
        Waits.until(() -> banner.getVisibility() == View.GONE);
        assertEquals("Version 2.3.2", ((TextView) more.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void webPageRowsLoadTheirPages() throws Exception {
        showMore();
        AboutSBACommunicationsActivity about = open(R.id.about_sba_layout, AboutSBACommunicationsActivity.class);
        // The About page comes from a bundled asset, and the next lines confirm that asset opens
        // with a non-zero first byte.
        assertEquals("file:///android_asset/about_sba.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("about_sba.html")) {
            assertTrue(page.read() > 0);
        }
        // The host still shows the More fragment, so each further open taps another row on the
        // same view.
        ShowWebViewActivity website = open(R.id.visit_website_layout, ShowWebViewActivity.class);
        assertEquals("https://www.company-site.example", shadowOf((WebView) website.findViewById(R.id.web_view)).getLastLoadedUrl());
        SafetyActivity safety = open(R.id.safety_layout, SafetyActivity.class);
        assertEquals("https://www.northwind.example/English/operations/safety/default.aspx",
                shadowOf((WebView) safety.findViewById(R.id.web_view)).getLastLoadedUrl());
        UserGuideActivity guide = open(R.id.userGuide_layout, UserGuideActivity.class);
        assertEquals("https://www.sba-connect.example/user-guide", shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void alertsRowListsTheStoredMessages() {
        // Stored under the "Messages" key before the tab is shown, in this order, for the alerts
        // screen to list.
        new TinyDB(app).putListString("Messages", new ArrayList<>(Arrays.asList("Tower FL-1002 closed", "Storm warning")));
        showMore();
        MessagesActivity messages = open(R.id.layout_network_outage_alert, MessagesActivity.class);
        RecyclerView list = messages.findViewById(R.id.rvMessages);
        // Two child rows means both stored messages were bound, and the second row shows the
        // second string, so order is kept.
        assertEquals(2, list.getChildCount());
        assertEquals("Storm warning", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void emailSupportSendsTheFormAndPhotosToSupport() throws Exception {
        // Granted up front, so the camera capture in Photos.fromCamera runs without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        showMore();
        EmailSupportActivity form = open(R.id.email_layout, EmailSupportActivity.class);
        ((EditText) form.findViewById(R.id.contact_name)).setText("Pat Field");
        ((EditText) form.findViewById(R.id.email)).setText("pat.field");
        ((EditText) form.findViewById(R.id.pnone_no)).setText("555-0199");
        ((EditText) form.findViewById(R.id.description)).setText("The map does not load");
        // The email has no "@" or domain, so the form refuses to send and shows its validation
        // alert.
        form.findViewById(R.id.submit_btn).performClick();
        Waits.until(() -> app.getString(R.string.report_an_issue_email_validation).equals(alertMessage()));

        ((EditText) form.findViewById(R.id.email)).setText("pat@field.example");
        // One photo comes from the camera and one from the picker, and the test expects them
        // attached in that order.
        Uri camera = Photos.fromCamera(form);
        Uri picked = Photos.fromPicker(form);
        form.findViewById(R.id.submit_btn).performClick();
        // The form starts a chooser for a result, and the email Intent is carried inside it under
        // EXTRA_INTENT.
        Intent email = shadowOf(form).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("mobile-support@operations.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Pat Field") && body.contains("pat@field.example") && body.contains("555-0199")
                && body.contains("The map does not load"));
        // The attachments keep the order in which the photos were added: camera first, then
        // picker.
        assertEquals(Arrays.asList(camera, picked), email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void reportRowNeedsASite() {
        showMore();
        // With no site in the singleton, the row starts nothing and shows a toast.
        assertNull(tap(R.id.reportIssue_layout));
        assertEquals(app.getString(R.string.site_details_not_found), ShadowToast.getTextOfLatestToast());
        // This query has one result, and the report screen takes the name it shows, Palm Ridge,
        // from that result's attributes.
        AppSingleton.INSTANCE.setSearchResultQuery(new Gson().fromJson(
                "{\"results\":[{\"layerId\":1,\"attributes\":{\"siteID\":\"FL-1001\",\"siteNumber\":\"Palm Ridge\"}}]}",
                SearchResultQuery.class));
        ReportAnIssueActivity report = open(R.id.reportIssue_layout, ReportAnIssueActivity.class);
        assertEquals("Palm Ridge", ((TextView) report.findViewById(R.id.site_name)).getText().toString());
    }
}
