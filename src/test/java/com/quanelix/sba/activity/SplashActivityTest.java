/*
 * Robolectric tests for the launcher screen. launch builds SplashActivity from the package's
 * launch intent, and nextStarted waits for and pops the next started activity. setUp sets the
 * backend's latest and minimum versions so that a normal launch goes straight to Home; the tests
 * then raise those versions to get the optional and the mandatory update dialogs. A last test
 * starts the screen with extras as another app would and expects CheckInActivity to open at once,
 * with the site stored in AppSingleton.
 */
package com.quanelix.sba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanelix.sba.BuildConfig;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.utils.AppSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** The launcher screen: the update check against the stand-in server, and the launch from another app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The test application; its shadow holds the started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        // With these two versions the launch shows no update dialog, as the first test checks.
        server.latestVersion = "2.3.2";
        server.minimumVersion = "2.0.0";
    }

    private SplashActivity launch() {
        // The same intent the system launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private Intent nextStarted() {
        // The version check answers later than setup(), so the test waits for the start.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startWithTheCurrentVersionGoesHome() {
        SplashActivity splash = launch();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Splash finishes itself after handing over to Home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anOptionalUpdateMayBeLaterAndAMandatoryOneMayNot() {
        // A latest version above the one set in setUp, with the minimum unchanged, gives an
        // optional update whose cancel button is visible.
        server.latestVersion = "2.4.0";
        launch();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btn_cancel).getVisibility());
        // Cancel still goes on to Home.
        optional.findViewById(R.id.btn_cancel).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(optional.isShowing());

        // Once the minimum is also 2.4.0, the update is mandatory and the dialog hides cancel.
        server.minimumVersion = "2.4.0";
        // Reset so the next wait cannot return the first, already dismissed dialog.
        ShadowDialog.reset();
        launch();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog mandatory = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, mandatory.findViewById(R.id.btn_cancel).getVisibility());
        mandatory.findViewById(R.id.btn_update).performClick();
        // The update button opens the store page for this app's application id.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, nextStarted().getDataString());
    }

    @Test
    public void aLaunchFromAnotherAppGoesStraightToCheckInWithTheSite() {
        // SearchResult is a JSON string; the screen parses it into a SearchResultQuery.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("IsFromOtherApp", true)
                .putExtra("SITE", "FL-1001").putExtra("lat", "26.37").putExtra("long", "-80.10")
                .putExtra("SearchResult", "{\"results\":[{\"layerId\":1,\"layerName\":\"SBA Owned\",\"attributes\":"
                        + "{\"siteID\":\"FL-1001\",\"siteNumber\":\"Palm Ridge\"}}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        // Not waited for: this path starts check-in during setup() itself.
        Intent checkIn = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckInActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals("FL-1001", checkIn.getStringExtra("SITE"));
        assertEquals("26.37", checkIn.getStringExtra("lat"));
        assertEquals("-80.10", checkIn.getStringExtra("long"));
        // siteNumber in the JSON is what getSiteName returns.
        assertEquals("Palm Ridge", AppSingleton.INSTANCE.getSearchResultQuery().getResults().get(0).getAttributes().getSiteName());
        assertTrue(splash.isFinishing());
    }
}
