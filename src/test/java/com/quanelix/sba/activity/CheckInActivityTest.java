/*
 * Drives CheckInActivity under Robolectric against the server from StubNetwork.backend(), then
 * checks what that server stored in checkIns, which dialogs and toasts appeared and which activity
 * was started. A test opens the screen on one server site with open, fills fields with type and
 * taps check-in. It then answers the confirmation dialog and delivers a location with fix.
 * Waits.until polls until the reply, which arrives off the main thread, has had its effect. The
 * steps run in this order because the screen sends with the first fix after the tap. setUp resets
 * Paper, the outage flag, location permission and GPS.
 */
package com.quanelix.sba.activity;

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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.result.Credentials;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanelix.sba.R;
import com.quanelix.sba.activity.mater_lock.EvveLixMain;
import com.quanelix.sba.model.CheckInRequest;
import com.quanelix.sba.model.NokeUnlockRequest;
import com.quanelix.sba.utils.AppSingleton;
import com.quanelix.sba.utils.SharedPrefs;
import com.quanelix.sba.utils.Utility;
import com.quanelix.sba.Phone;
import com.quanelix.sba.Waits;

import io.paperdb.Paper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The check-in screen against the stand-in backend: both forms, each reply route, the site restrictions. */
@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {
    /**
     * The Robolectric application, used here for string resources, system services, the content
     * resolver and the permission and location setup.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Holds only the controller of the most recent open call, so lifecycle steps such as pause,
     * stop and destroy act on the screen opened last.
     */
    private ActivityController<CheckInActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server's maps keep what earlier tests sent, so tests find their check-ins by user
        // name (sentBy, sentCount) or compare against a size taken first, never against an empty
        // map.
        server = StubNetwork.backend();
        // aSiteRestrictionShowsItsOwnTextWithOrWithoutAnOutage turns the outage on, and it would
        // otherwise carry into later tests.
        server.outage = false;
        // Removes the Credentials and LoginStatus entries and anything else earlier tests left in
        // Paper, so a screen opens signed out unless a test writes them again.
        Paper.book().destroy();
        // Set before any screen is opened, so the screen reads the same ANDROID_ID in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Fine location and GPS are both turned on before each test, so the check-in path can
        // reach its location step.
        Phone.allowLocation(Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.gpsOn();
    }

    /** Opens the screen on a site of the server, handed over as another app's launch hands it (SearchResult). */
    private CheckInActivity open(String siteCode) {
        // Finds the site in the server's own list by siteCode. get() throws NoSuchElementException
        // for a code the server does not have, so only known codes can be opened.
        JsonObject site = server.sites.stream().filter(s -> s.get("siteCode").getAsString().equals(siteCode)).findFirst().get();
        JsonObject attributes = new JsonObject();
        // Pairs of intent attribute name and server field name. For example, the server's siteCode
        // is sent as siteID and its restrictions as Notes.
        String[][] names = {{"siteID", "siteCode"}, {"siteNumber", "siteName"}, {"address", "address1"}, {"city", "city"},
                {"state", "state"}, {"zip", "zip"}, {"Notes", "restrictions"}};
        for (String[] name : names) attributes.add(name[0], site.get(name[1]));
        // The server stores coordinates as one "lat,long" string. For example, "26.37,-80.10"
        // splits into the lat extra "26.37" and the long extra "-80.10", both passed as strings.
        String[] coordinates = site.get("coordinates").getAsString().split(",");
        // The attributes are wrapped as results[0].attributes inside the SearchResult extra.
        Intent intent = new Intent(app, CheckInActivity.class)
                .putExtra("SearchResult", "{\"results\":[{\"attributes\":" + attributes + "}]}")
                .putExtra("lat", coordinates[0]).putExtra("long", coordinates[1]);
        // setup() runs the screen through create, start, post-create and resume, so its views
        // exist before the test types into them.
        controller = Robolectric.buildActivity(CheckInActivity.class, intent).setup();
        return controller.get();
    }

    private static void type(CheckInActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static AlertDialog latestDialog() {
        // Idles first so a dialog posted by the previous click exists before the latest one is
        // read. getLatestAlertDialog returns null if none has been shown.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The phone's first fix after the check-in tap; the screen sends the check-in with it. */
    private static void fix(double latitude, double longitude) {
        // Runs pending main-thread work first, so the location request made by the tap is in place
        // before the position arrives.
        ShadowLooper.idleMainLooper();
        Phone.at(latitude, longitude);
    }

    private JsonObject sentBy(String userName) {
        // findFirst().get() fails the test when no stored check-in has that user name.
        return server.checkIns.values().stream().filter(c -> c.get("userName").getAsString().equals(userName)).findFirst().get();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" instead of throwing, so a poll comparing
        // messages just keeps waiting.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void nonEmployeeCheckInOpensNokeWithTheUnlockRequestAndKeepsTheSavedForm() {
        CheckInActivity activity = open("FL-1001");
        type(activity, R.id.full_name, "Pat Q Field");
        type(activity, R.id.comapny_name, "Acme Towers");
        type(activity, R.id.company_contracted_for, "Coastal Wireless");
        type(activity, R.id.et_phone_number, "555-0142");
        type(activity, R.id.ntp_id, "NTP-7");
        activity.findViewById(R.id.check_in_btn).performClick();
        // The positive button is the path that keeps the form, which the screen reopened at the
        // end of this test reads back.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        fix(26.3701, -80.1002);
        // peek leaves the started intent in place, so getNextStartedActivity below still returns
        // it.
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JsonObject sent = sentBy("Pat Q Field");
        assertEquals("FL-1001", sent.get("siteCode").getAsString());
        assertEquals("Acme Towers", sent.get("userCompany").getAsString());
        assertEquals("Coastal Wireless", sent.get("contractor").getAsString());
        assertEquals("555-0142", sent.get("userPhoneNumber").getAsString());
        // sbaStatus is false on this plain form; the employee test below expects true.
        assertFalse(sent.get("sbaStatus").getAsBoolean());
        assertEquals("26.3701", sent.get("latitude").getAsString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NokeActivity.class.getName(), started.getComponent().getClassName());
        NokeUnlockRequest unlock = started.getParcelableExtra("UnlockRequest");
        // The unlock request carries the id the server gave the stored check-in, which ties the
        // Noke unlock to that record.
        assertEquals(sent.get("id").getAsInt(), (int) unlock.getCheckIn());
        assertEquals("FL-1001", unlock.getSiteCode());
        assertEquals("Pat Q Field", unlock.getUserName());
        assertEquals("NTP-7", unlock.getNtpId());
        // The check-in reply also fills the lock list in AppSingleton; NokeActivityTest scans for
        // this same lock id.
        assertEquals("C3:7A:10:4E:22:91", AppSingleton.INSTANCE.getLocks().get(0).getId());

        // A new screen on the same site shows the fields kept by the earlier positive tap.
        CheckInActivity next = open("FL-1001");
        assertEquals("Pat Q Field", ((TextView) next.findViewById(R.id.full_name)).getText().toString());
        assertEquals("Acme Towers", ((TextView) next.findViewById(R.id.comapny_name)).getText().toString());
        assertEquals("555-0142", ((TextView) next.findViewById(R.id.et_phone_number)).getText().toString());
    }

    @Test
    public void signedInEmployeeCheckInOpensEvveLixWithTheCheckInData() throws Exception {
        // Logs in through the Auth0 client, using the app's client id and domain, and stores the
        // credentials and login flag in Paper before the screen opens.
        Credentials credentials = new AuthenticationAPIClient(new Auth0(app.getString(R.string.client_id),
                app.getString(R.string.com_auth0_domain))).login("tech1", "Passw0rd!").execute();
        Paper.book().write("Credentials", credentials);
        Paper.book().write("LoginStatus", true);

        CheckInActivity activity = open("FL-1002");
        EditText userName = activity.findViewById(R.id.et_user_name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_employee_view).getVisibility());
        assertEquals("tech1", userName.getText().toString());
        // The user name is filled from the credentials and locked, while et_company stays
        // editable; the test types the password into it.
        assertFalse(userName.isEnabled());
        assertTrue(activity.findViewById(R.id.et_company).isEnabled());
        type(activity, R.id.et_company, "Passw0rd!");
        activity.findViewById(R.id.check_in_btn).performClick();
        // The employee dialog needs tv_i_agree tapped before its negative button.
        latestDialog().findViewById(R.id.tv_i_agree).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        fix(26.3201, -80.1203);
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(EvveLixMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // On the employee path the check-in is kept as JSON under CHECK_IN_DATA in SharedPrefs
        // before EvveLixMain is started.
        CheckInRequest kept = new Gson().fromJson(new SharedPrefs(app).getStringFromPrefs("CHECK_IN_DATA"), CheckInRequest.class);
        // The kept user name is the domain-qualified "northwind\tech1". The server stored
        // Northwind as the company, though the form never typed either value.
        assertEquals("northwind\\tech1", kept.getUserName());
        assertTrue(kept.getSbaStatus());
        assertEquals("FL-1002", kept.getSiteCode());
        assertEquals("26.3201", kept.getLatitude());
        assertEquals("Northwind", sentBy("northwind\\tech1").get("userCompany").getAsString());
    }

    /** Checks in with the plain form, not saving it, and waits for the reply's dialog. */
    private AlertDialog checkInAndAwait(CheckInActivity activity, String expectedMessage) {
        type(activity, R.id.full_name, "Pat Field");
        type(activity, R.id.comapny_name, "Acme Towers");
        type(activity, R.id.et_phone_number, "555-0142");
        activity.findViewById(R.id.check_in_btn).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        fix(26.5, -80.1);
        // The progress dialog and the reply dialog are separate dialogs, so the test polls until
        // the latest one carries the expected text and then returns that reply dialog.
        Waits.until(() -> message(latestDialog()).equals(expectedMessage));
        return latestDialog();
    }

    @Test
    public void grantedAndRefusedRepliesShowTheirDialogsWhoseButtonClosesTheScreen() {
        // ca-2001 is granted with a site-specific message, and FL-1004 is refused with "No
        // Access".
        CheckInActivity granted = open("ca-2001");
        AlertDialog dialog = checkInAndAwait(granted, "You are checked in at Maple Ridge.");
        assertEquals(app.getString(R.string.text_check_in_success_title), shadowOf(dialog).getTitle().toString());
        // The reply's negative button finishes the screen. The null asserts at the end show that
        // neither reply started another activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(granted.isFinishing());

        CheckInActivity refused = open("FL-1004");
        dialog = checkInAndAwait(refused, "No Access");
        assertEquals(app.getString(R.string.text_check_in_failure_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(granted).getNextStartedActivity());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void aSiteRestrictionShowsItsOwnTextWithOrWithoutAnOutage() {
        CheckInActivity noAccess = open("FL-1004");
        // FL-1004's restriction appears as a dialog as soon as the screen opens, with no tap, and
        // the same text is put in warning_text.
        Waits.until(() -> message(latestDialog()).equals(app.getString(R.string.no_access)));
        assertEquals(app.getString(R.string.no_access), ((TextView) noAccess.findViewById(R.id.warning_text)).getText().toString());

        // With the outage on, FL-1005 still shows its restriction. warning_text then holds that
        // text followed by more lines, hence startsWith with a trailing newline.
        server.outage = true;
        CheckInActivity structural = open("FL-1005");
        Waits.until(() -> message(latestDialog()).equals(app.getString(R.string.donot_climb_structural)));
        assertTrue(((TextView) structural.findViewById(R.id.warning_text)).getText().toString()
                .startsWith(app.getString(R.string.donot_climb_structural) + "\n"));
    }

    @Test
    public void missingRequiredFieldsAreRefusedWithTheScreensMessageAndNoCall() {
        // A size taken first, because checkIns already holds entries from earlier tests.
        int before = server.checkIns.size();
        CheckInActivity activity = open("ca-2001");
        // A one-word name is refused with the missing-last-name message. An empty phone field then
        // gets the general data-required message.
        type(activity, R.id.full_name, "Pat");
        type(activity, R.id.comapny_name, "Acme Towers");
        type(activity, R.id.et_phone_number, "555-0142");
        activity.findViewById(R.id.check_in_btn).performClick();
        assertEquals(app.getString(R.string.missing_last_name_dialog_message), message(latestDialog()));
        type(activity, R.id.full_name, "Pat Field");
        type(activity, R.id.et_phone_number, "");
        activity.findViewById(R.id.check_in_btn).performClick();
        assertEquals(app.getString(R.string.data_required_dialog_message), message(latestDialog()));

        // Switches to the employee form. Empty credentials, and then a user name without a
        // password, are reported by toast rather than by dialog.
        activity.findViewById(R.id.tv_auth_sba_employee).performClick();
        activity.findViewById(R.id.check_in_btn).performClick();
        assertEquals(app.getString(R.string.please_enter_credentials), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_user_name, "tech1");
        activity.findViewById(R.id.check_in_btn).performClick();
        assertEquals(app.getString(R.string.please_enter_user_password), ShadowToast.getTextOfLatestToast());
        // A fix after the refused taps still sends nothing, so the count stays at its starting
        // value.
        fix(43.7001, -79.4001);
        ShadowLooper.idleMainLooper();
        assertEquals(before, server.checkIns.size());
    }

    private long sentCount(String userName) {
        return server.checkIns.values().stream().filter(c -> c.get("userName").getAsString().equals(userName)).count();
    }

    /** Fills the plain form and taps check-in, not saving it. */
    private static void tapCheckIn(CheckInActivity activity, String fullName) {
        type(activity, R.id.full_name, fullName);
        type(activity, R.id.comapny_name, "Acme Towers");
        type(activity, R.id.et_phone_number, "555-0142");
        activity.findViewById(R.id.check_in_btn).performClick();
        // The negative button goes on without keeping the form; the check-in then waits for a fix.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void aSecondTapBeforeTheFixSendsOneCheckInOnly() {
        CheckInActivity activity = open("ca-2001");
        tapCheckIn(activity, "Twice Tapped");
        // Two taps come before a single fix, so both taps wait on the same first location.
        tapCheckIn(activity, "Twice Tapped");
        fix(26.5, -80.1);
        Waits.until(() -> message(latestDialog()).equals("You are checked in at Maple Ridge."));
        // A later location, stamped 101 s elapsed, is delivered after the reply, so anything still
        // listening from the taps gets another chance to send.
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(26.6);
        later.setLongitude(-80.2);
        later.setElapsedRealtimeNanos(Duration.ofSeconds(101).toNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(later);
        // A further full check-in from a new screen runs the looper and the server round trip, so
        // any late second send would already be stored before counting.
        checkInAndAwait(open("ca-2001"), "You are checked in at Maple Ridge.");
        assertEquals(1, sentCount("Twice Tapped"));
    }

    @Test
    public void leavingTheScreenBeforeTheFixSendsNoCheckIn() {
        tapCheckIn(open("ca-2001"), "Left Early");
        ShadowLooper.idleMainLooper();
        // The screen is destroyed after the tap but before any fix, so its pending check-in must
        // be dropped.
        controller.pause().stop().destroy();
        // Another screen's check-in supplies a fix and drains pending work before "Left Early" is
        // counted.
        checkInAndAwait(open("ca-2001"), "You are checked in at Maple Ridge.");
        assertEquals(0, sentCount("Left Early"));
    }

    @Test
    public void aCheckInThatCouldNotBeSentClosesItsProgressAndIsSentOnTheNextTap() {
        CheckInActivity activity = open("ca-2001");
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The connected network is saved here so it can be restored after the failed send.
        NetworkInfo connected = network.getActiveNetworkInfo();
        tapCheckIn(activity, "Pat Field");
        ShadowLooper.idleMainLooper();
        // Clearing the active network just before the fix makes the send fail on the device.
        shadowOf(network).setActiveNetworkInfo(null);
        fix(26.5, -80.1);
        ShadowLooper.idleMainLooper();
        // The failed send leaves no progress dialog showing and shows the no-internet toast
        // instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.text_no_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(connected);
        // With the network back, the same screen's next tap sends and gets the granted reply.
        checkInAndAwait(activity, "You are checked in at Maple Ridge.");
    }

    /** The check-in's progress dialog, shown a second time before the reply closes it (Utility keeps one reference). */
    @Test
    public void aSecondProgressDialogLeavesNoFirstOneOnScreen() {
        // A plain AppCompatActivity hosts the dialogs, so only Utility's progress handling is
        // exercised. Showing twice and dismissing once must leave neither dialog showing.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Utility.getInstance().showProgress(host, app.getString(R.string.progress_dialog_message));
        Dialog first = ShadowDialog.getLatestDialog();
        Utility.getInstance().showProgress(host, app.getString(R.string.progress_dialog_message));
        Utility.getInstance().dismissProgress();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
