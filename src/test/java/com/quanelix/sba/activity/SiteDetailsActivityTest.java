/*
 * Robolectric tests for the site details screen, opened the same way a user reaches it. open
 * searches Home for a site code, waits for the nearby list to show it, clicks its row and builds
 * SiteDetailsActivity from the intent that click started. tap grants location, places the phone
 * just beside the site, clicks one button and returns the next activity the app starts. The
 * backend server from StubNetwork supplies the site data; tests switch its outage flag or add a
 * site to its list and then read the labels, banners, dialogs and started intents.
 */
package com.quanelix.sba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanelix.sba.Phone;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.activity.checkout.EvveLixStatusActivity;
import com.quanelix.sba.activity.checkout.LockStatusActivity;
import com.quanelix.sba.fragments.NearbySitesFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The site chosen in the nearby list, its banners, and what each of its buttons opens or sends. */
@RunWith(RobolectricTestRunner.class)
public class SiteDetailsActivityTest {
    /**
     * The test application; its shadow records every activity started from any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend returned by StubNetwork; tests change its outage flag and its sites list.
     */
    private BackendServer server;
    /**
     * Set by each call to open, so it always belongs to the most recently opened details screen
     * and can be paused and resumed.
     */
    private ActivityController<SiteDetailsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        // Reset for every test because one test turns the outage on.
        server.outage = false;
    }

    /** Searches the site by its code on Home, taps it, and opens the details screen the tap asks for. */
    private SiteDetailsActivity open(String code) {
        // A new Home screen is built for every open call, so calling open twice in one test
        // searches twice.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((SearchView) home.findViewById(R.id.search_box)).setQuery(code, true);
        RecyclerView list = home.findViewById(R.id.rv_nearby_sites);
        // Waits because the search results reach the list after a delay, not during setQuery.
        Waits.until(() -> NearbySitesFragmentTest.codes(list).contains(code));
        NearbySitesFragmentTest.row(list, NearbySitesFragmentTest.codes(list).indexOf(code)).performClick();
        // Pops the intent that the row click started from the application's queue and builds the
        // details screen from it, with the same extras the real tap sends.
        controller = Robolectric.buildActivity(SiteDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String text(SiteDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Taps a button of a site whose location may be used, with the phone at the site's gate. */
    private Intent tap(SiteDetailsActivity details, int id) {
        // Location is allowed before the click, so the button does not stop to ask for permission.
        Phone.allowLocation();
        // About 0.0001 degrees from the site's stored coordinates; later tests expect these
        // numbers, not the site's, in the lat and long values.
        Phone.at(26.3701, -80.1001);
        details.findViewById(id).performClick();
        // The activity starts only after the location is read, which happens later than the click.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheSiteChosenInTheList() {
        SiteDetailsActivity details = open("FL-1001");
        assertEquals("Palm Ridge", text(details, R.id.site_name));
        assertEquals("FL-1001", text(details, R.id.site_code));
        assertEquals("100 Palm Ridge Rd", text(details, R.id.site_address1));
        // City, state and zip are joined into one line, "Boca Raton, FL 33431".
        assertEquals("Boca Raton, FL 33431", text(details, R.id.site_address2));
        assertEquals("SBA Owned", text(details, R.id.site_layer_value));
        assertEquals("Active", text(details, R.id.site_status_value));
        assertEquals("26.3700,-80.1000", text(details, R.id.site_coordinates_value));
        assertEquals("150 ft", text(details, R.id.height_value));
        assertEquals("Miami", text(details, R.id.mta_value));
        assertEquals("Miami-Fort Lauderdale", text(details, R.id.bta_value));
        // The site record holds two towers, one list row each.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_towers)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.siteNotes).getVisibility());
        // No dialog opens for FL-1001, unlike a site whose ID starts with "ca".
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRestrictionShowsAndTheOutageJoinsItOnTheNextResume() {
        SiteDetailsActivity details = open("FL-1003");
        TextView warning = details.findViewById(R.id.warning_text);
        // The restriction banner appears after loading, so the test waits for it.
        Waits.until(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.donot_climb), warning.getText().toString());

        // The outage is turned on only after the first load, so it can only appear through the
        // reload on resume.
        server.outage = true;
        // Pausing and resuming the same instance is what makes the screen check again.
        controller.pause().resume();
        Waits.until(() -> details.findViewById(R.id.ll_checkin_unavailable).getVisibility() == View.VISIBLE);
        // The outage text is added after the restriction, on a new line, not put in its place.
        assertEquals(details.getString(R.string.donot_climb) + "\n"
                + details.getString(R.string.sites_are_currently_experiencing_an_outage_try_back_soon), warning.getText().toString());
    }

    @Test
    public void aSiteWhoseIdStartsWithCaShowsTheAdvisoryFirst() {
        // The code is lowercase, so the check on the prefix cannot depend on letter case for this
        // site.
        open("ca-2001");
        Dialog advisory = ShadowDialog.getLatestDialog();
        assertTrue(advisory.isShowing());
        // Continue must close the advisory dialog.
        advisory.findViewById(R.id.btn_continue).performClick();
        assertFalse(advisory.isShowing());
    }

    @Test
    public void aSiteWithoutNotesMtaOrBtaShowsThatNothingIsKnown() {
        // A deep copy, so removing fields does not change the first site that other tests read.
        JsonObject bare = server.sites.get(0).deepCopy();
        bare.remove("accessNotes");
        bare.remove("mta");
        bare.remove("bta");
        // The new code keeps the copy from matching FL-1001 in the search.
        bare.addProperty("siteCode", "FL-1999");
        server.sites.add(bare);
        try {
            SiteDetailsActivity details = open("FL-1999");
            assertEquals(View.GONE, details.findViewById(R.id.siteNotes).getVisibility());
            assertEquals(details.getString(R.string.no_information_available), text(details, R.id.mta_value));
            assertEquals(details.getString(R.string.no_information_available), text(details, R.id.bta_value));
        } finally {
            // Runs even if an assertion fails, so the added site does not remain in the server's
            // list after this test.
            server.sites.remove(bare);
        }
    }

    @Test
    public void checkInOpensCheckInWithTheSiteAndWhereThePhoneIs() {
        Intent checkIn = tap(open("FL-1001"), R.id.check_in_btn);
        assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        // SITE holds a text form of the site's attributes, so only the siteID part is checked.
        assertTrue(checkIn.getStringExtra("SITE").contains("siteID=FL-1001"));
        // lat and long come from the phone's position, not from the site's coordinates.
        assertEquals("26.3701", checkIn.getStringExtra("lat"));
        assertEquals("-80.1001", checkIn.getStringExtra("long"));
    }

    @Test
    public void directionsGoFromThePhoneToTheSite() {
        Intent maps = tap(open("FL-1001"), R.id.direction_btn);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // saddr is the phone's position and daddr is the site's coordinate string, as it stands.
        assertEquals("http://maps.google.com/maps?saddr=26.3701,-80.1001&daddr=26.3700,-80.1000", maps.getDataString());
    }

    @Test
    public void contactMailsTheSiteManager() {
        Intent chooser = tap(open("FL-1001"), R.id.contact_btn);
        // The chooser wraps the SENDTO mail intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:site.manager@sba-connect.example", mail.getDataString());
        // Only the site-name prefix and its trailing space are checked; the rest of the subject is
        // not.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Palm Ridge "));
    }

    @Test
    public void reportAnIssueOpensTheReport() {
        Intent report = tap(open("FL-1001"), R.id.report_issue_btn);
        assertEquals(ReportAnIssueActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void checkoutGoesToTheLocksScreenOrIsCompletedAtOnce() {
        // Which screen checkout opens depends on the site: FL-1001 leads to the locks screen and
        // FL-1002 to the other status screen.
        assertEquals(LockStatusActivity.class.getName(), tap(open("FL-1001"), R.id.check_out_btn).getComponent().getClassName());
        assertEquals(EvveLixStatusActivity.class.getName(), tap(open("FL-1002"), R.id.check_out_btn).getComponent().getClassName());

        // FL-1003 is clicked without tap, so location is not granted and nothing is waited for;
        // the completion dialog must already be showing when the click returns.
        open("FL-1003").findViewById(R.id.check_out_btn).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("Checkout Completed", ((TextView) done.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void siteNotesAndAdvisoriesShowWhatTheyAreSent() {
        Intent notes = tap(open("FL-1001"), R.id.siteNotes);
        // The notes screen is built from the intent the tap produced, so the notes text travels in
        // its extras.
        SiteNotesActivity notesScreen = Robolectric.buildActivity(SiteNotesActivity.class, notes).setup().get();
        assertEquals("Gate code is at the office.", ((TextView) notesScreen.findViewById(R.id.site_notes_detail)).getText().toString());
        // The advisories screen is fed its Name extra directly, without opening a site.
        Intent advisory = new Intent(app, AdvisoriesActivity.class).putExtra("Name", "Restricted airspace");
        AdvisoriesActivity advisoryScreen = Robolectric.buildActivity(AdvisoriesActivity.class, advisory).setup().get();
        assertEquals("Restricted airspace", ((TextView) advisoryScreen.findViewById(R.id.advisory_name)).getText().toString());

        // Built without extras, both screens must show empty text instead of failing.
        SiteNotesActivity noNotes = Robolectric.buildActivity(SiteNotesActivity.class).setup().get();
        assertEquals("", ((TextView) noNotes.findViewById(R.id.site_notes_detail)).getText().toString());
        AdvisoriesActivity noName = Robolectric.buildActivity(AdvisoriesActivity.class).setup().get();
        assertEquals("", ((TextView) noName.findViewById(R.id.advisory_name)).getText().toString());
    }

    @Test
    public void directionsWaitForTheFixOnceThePermissionIsGranted() {
        SiteDetailsActivity details = open("FL-1001");
        // Location permission is not allowed yet, so clicking the button asks for it.
        Phone.at(26.3701, -80.1001);
        details.findViewById(R.id.direction_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        Phone.allowLocation();
        // Delivers a grant for each requested permission to the same screen, which must then wait
        // for a location fix and start the maps intent.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("http://maps.google.com/maps?saddr=26.3701,-80.1001&daddr=26.3700,-80.1000",
                shadowOf(app).getNextStartedActivity().getDataString());
        // No location toast may be shown on the granted path.
        assertFalse(ShadowToast.showedToast(details.getString(R.string.checkin_location_toast_msg)));
    }

    @Test
    public void approximateLocationAloneIsEnoughForAFreshFix() {
        SiteDetailsActivity details = open("FL-1001");
        // Grants only the approximate location permission.
        Phone.allowLocation(Manifest.permission.ACCESS_COARSE_LOCATION);
        Phone.gpsOn();
        details.findViewById(R.id.direction_btn).performClick();
        // Lets the click's work run before any position exists, so the screen can only succeed by
        // waiting for a fresh fix.
        shadowOf(Looper.getMainLooper()).idle();
        // The fix arrives after the request, and its numbers must appear as saddr.
        Phone.at(26.3701, -80.1001);
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("saddr=26.3701,-80.1001"));
    }
}
