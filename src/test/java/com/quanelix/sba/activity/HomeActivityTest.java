package com.quanelix.sba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.fragments.MoreFragment;
import com.quanelix.sba.fragments.NearbySitesFragment;
import com.quanelix.sba.model.CheckoutRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.OffsetDateTime;

import io.paperdb.Paper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** Home's tabs and warning icon, and the checkout it resends from Paper on resume. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
    }

    @After
    public void tearDown() {
        // Paper keeps its store across the tests of this JVM
        Paper.book().delete("CheckoutRequest");
    }

    @Test
    public void tabsSwitchAndTheWarningIconFollowsTheMessages() {
        server.messages.clear();
        server.messages.add("Tower work on Saturday.");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View warning = home.findViewById(R.id.warning_but);
        Waits.until(() -> warning.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.ll_more).performClick();
        Waits.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MoreFragment);
        controller.pause().stop().restart().resume(); // back from a screen opened on the More tab
        assertEquals(R.drawable.more_sel, shadowOf(((ImageButton) home.findViewById(R.id.more_but)).getDrawable()).getCreatedFromResId());
        // the new nearby tab asks for the messages once; the icon goes only with that answer
        server.messages.clear();
        home.findViewById(R.id.loction_but).performClick();
        Waits.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NearbySitesFragment);
        Waits.until(() -> warning.getVisibility() == View.GONE);

        server.messages.add("Tower work on Sunday.");
        controller.pause().resume();
        Waits.until(() -> warning.getVisibility() == View.VISIBLE);
    }

    private void queue(String readClose, String photoTaken) throws Exception {
        File photo = File.createTempFile("lock", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        CheckoutRequest request = new CheckoutRequest(1001, "FL-1001", "C3:7A:10:4E:22:91", "NTP-42", readClose,
                photoTaken, photo.getPath(), 26.37, -80.1, 26.37, -80.1, "Palm Ridge");
        Paper.book().write("CheckoutRequest", request);
    }

    /** Resends the queued checkout, waits for the reply toast and tells whether it is still queued. */
    private boolean resendKeepsIt() {
        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        return Paper.book().read("CheckoutRequest") != null;
    }

    @Test
    public void aQueuedCheckoutIsResentAndDroppedOnceTheServerAnswersIt() throws Exception {
        String now = OffsetDateTime.now().toString();
        int before = server.checkouts.size();
        queue(now, now);
        assertFalse(resendKeepsIt());
        assertEquals(before + 1, server.checkouts.size());
        assertEquals("NTP-42", server.checkouts.get(before).get("ntpId"));

        // 406: the photo came too late; the server refuses it for good
        queue(now, OffsetDateTime.now().plusMinutes(5).toString());
        assertFalse(resendKeepsIt());
        // 500: kept for the next resume
        queue("not a time", now);
        assertTrue(resendKeepsIt());
        assertEquals(before + 1, server.checkouts.size());
    }
}
