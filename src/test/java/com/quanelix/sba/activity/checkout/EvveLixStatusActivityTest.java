/*
 * Drives the lock-closed check screen under Robolectric for one site whose only lock is an EvveLix
 * lock. setUp puts the site, the lock and an empty profile into the app singleton, so each test
 * starts the screen from the same state. The helpers build the screen's inner scanner delegate by
 * reflection and make the SDK's calls on it in the SDK's order: Bluetooth ready, discovery, the
 * connect decision, the product, the connection and the lock-state reply. Discovery starts a
 * device-info fetch through the app's API client. The tests know that fetch has finished when the
 * singleton's profile is no longer null.
 */
package com.quanelix.sba.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.TextView;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.enums.MLState;
import com.google.gson.Gson;
import com.quanelix.sba.R;
import com.quanelix.sba.Waits;
import com.quanelix.sba.controller.interfaces.ApiService;
import com.quanelix.sba.controller.networklayer.RetrofitClient;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.SearchResultQuery;
import com.quanelix.sba.utils.AppSingleton;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stub.backend.StubNetwork;

/**
 * The lock-closed check of a site with an EvveLix lock. The SDK refuses the app's placeholder licence, so past the
 * tap the tests call the screen's own delegates as the SDK calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class EvveLixStatusActivityTest {
    /**
     * The lock id that both the singleton and the delegate are given; "9ZZZZZ" below stands for
     * any other lock.
     */
    private static final String LOCK = "2XKQ7M";
    /**
     * Parsed into the search result the screen reads; its siteNumber is the name the screen shows,
     * as the first test asserts.
     */
    private static final String SITE = "{\"results\":[{\"layerId\":1,\"attributes\":{\"siteID\":\"FL-1002\","
            + "\"siteNumber\":\"Cypress Creek\",\"checkOutRequired\":true,\"siteDetailsId\":1002}}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The backend has to be up before discovery, because discovery fetches the lock's device
        // info through the app's API client.
        StubNetwork.backend();
        // Grants the Bluetooth permissions and turns the adapter on, so a tap on the check gets as
        // far as the SDK.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        AppSingleton.INSTANCE.setSearchResultQuery(new Gson().fromJson(SITE, SearchResultQuery.class));
        // Lock is an inner class of CheckInResponse, so it needs an enclosing instance.
        CheckInResponse.Lock lock = new CheckInResponse().new Lock();
        lock.setId(LOCK);
        lock.setVendor("EvveLix");
        AppSingleton.INSTANCE.setLocks(Collections.singletonList(lock));
        // Clears any profile an earlier test left behind, because the helpers take a non-null
        // profile as the sign that the device-info fetch finished.
        AppSingleton.INSTANCE.setProfile(null);
    }

    private static String status(EvveLixStatusActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_lock_status)).getText().toString();
    }

    /** The screen's scanner delegate as the SDK holds it, told that Bluetooth is ready and then of the site's lock. */
    private static IMLLockScannerDelegate discovered(EvveLixStatusActivity activity) throws Exception {
        IMLLockScannerDelegate delegate = scannerDelegate(activity);
        delegate.didDiscoverDevice(LOCK);
        // The fetch runs off the test thread, and the profile turning non-null is the only signal
        // that it is done.
        Waits.until(() -> AppSingleton.INSTANCE.getProfile() != null);
        return delegate;
    }

    /** The screen's scanner delegate, told that Bluetooth is ready. */
    private static IMLLockScannerDelegate scannerDelegate(EvveLixStatusActivity activity) throws Exception {
        // The delegate is a private inner class, so it is reached by its binary name; its
        // constructor takes the enclosing activity as its only parameter.
        Constructor<?> constructor = Class.forName(EvveLixStatusActivity.class.getName() + "$UserLockScannerDelegate")
                .getDeclaredConstructor(EvveLixStatusActivity.class);
        constructor.setAccessible(true);
        IMLLockScannerDelegate delegate = (IMLLockScannerDelegate) constructor.newInstance(activity);
        // Bluetooth is reported ready first, just as the SDK does before it reports any device.
        delegate.bluetoothReady();
        return delegate;
    }

    /** Connects with the product the delegate gives and answers its lock-state read with the given state byte. */
    @SuppressWarnings("unchecked")
    private static void connectAndRead(IMLLockScannerDelegate delegate, int state) {
        // The screen must accept the site's lock before the SDK asks for its product; -60 is the
        // same second argument every test passes.
        assertTrue(delegate.shouldConnect(LOCK, -60));
        MLProduct product = delegate.productForDevice(LOCK);
        product.delegate.didConnect(product);
        // Runs what the connection posted to the main looper, which leaves the lock-state read as
        // the manager's current command.
        ShadowLooper.idleMainLooper();
        ((MLCommandCallback<MLState>) product.getManager().popCurrentCommand().callback).result(new MLState((byte) state), null);
        // Lets the screen handle the reply on the main thread before the caller looks for a
        // started activity or a dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void checkStatusEndsWhereTheSdkRefusesTheLicence() {
        EvveLixStatusActivity activity = Robolectric.buildActivity(EvveLixStatusActivity.class).setup().get();
        assertEquals("Cypress Creek", ((TextView) activity.findViewById(R.id.tv_site_name)).getText().toString());

        activity.findViewById(R.id.btn_check_status).performClick();
        // The tap reaches the real SDK, which rejects the licence. The screen shows the formatted
        // error, keeps no SDK instance and stays open.
        assertEquals(app.getString(R.string.error, "The license is not valid."), status(activity));
        assertNull(activity.getMlBluetoothSDK());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDiscoveredLockGetsItsDeviceInfoAndWhenClosedGoesOnToCheckout() throws Exception {
        EvveLixStatusActivity activity = Robolectric.buildActivity(EvveLixStatusActivity.class).setup().get();
        IMLLockScannerDelegate delegate = discovered(activity);
        assertEquals("cHJvZmlsZS0xMDAy", AppSingleton.INSTANCE.getProfile());
        assertEquals(1679338484, AppSingleton.INSTANCE.getFirmwareVersion());
        // The discovered lock is kept in the screen's list, and any other lock id is refused.
        assertEquals(LOCK, activity.getMlList().get(0).deviceId);
        assertFalse(delegate.shouldConnect("9ZZZZZ", -60));

        connectAndRead(delegate, 0);
        // A closed lock (state 0) starts checkout with the lock id and a timestamp of the read,
        // and the screen finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LOCK, next.getStringExtra("deviceID"));
        assertNotNull(next.getStringExtra("ReadCloseStatusTimeStamp"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnlockedLockIsNotCheckedOut() throws Exception {
        EvveLixStatusActivity activity = Robolectric.buildActivity(EvveLixStatusActivity.class).setup().get();
        connectAndRead(discovered(activity), 1);
        // The latest dialog is the not-closed prompt; its OK button closes the screen without
        // starting checkout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lock is not closed", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLockOfferedBeforeItsDiscoveryStillGetsItsDeviceInfo() throws Exception {
        EvveLixStatusActivity activity = Robolectric.buildActivity(EvveLixStatusActivity.class).setup().get();
        IMLLockScannerDelegate delegate = scannerDelegate(activity);
        // Here the connect decision comes before discovery and is already true for the site's
        // lock; the discovery that follows must still fill in the profile.
        assertTrue(delegate.shouldConnect(LOCK, -60));
        delegate.didDiscoverDevice(LOCK);
        Waits.until(() -> AppSingleton.INSTANCE.getProfile() != null);
        assertEquals("cHJvZmlsZS0xMDAy", AppSingleton.INSTANCE.getProfile());
    }

    @Test
    public void noConnectionForTheDeviceInfoEndsInThePromptAndTheNextCheckAsksAgain() throws Exception {
        // RetrofitClient keeps its service in a Kotlin lazy delegate held in a static field, and
        // that delegate's _value field holds the built service.
        Field field = RetrofitClient.class.getDeclaredField("apiServiceInstance$delegate");
        field.setAccessible(true);
        Object lazy = field.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        // Calling getInstance first builds the real service into the lazy, so the same object can
        // be put back in the finally block.
        Object served = RetrofitClient.getInstance();
        // a backend address where nothing listens
        value.set(lazy, new Retrofit.Builder().baseUrl("https://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class));
        EvveLixStatusActivity activity = Robolectric.buildActivity(EvveLixStatusActivity.class).setup().get();
        IMLLockScannerDelegate delegate = scannerDelegate(activity);
        try {
            delegate.didDiscoverDevice(LOCK);
            // When the fetch cannot connect, the screen falls back to its press-the-wheel prompt.
            Waits.until(() -> status(activity).equals(app.getString(R.string.press_evvelix_wheel)));
        } finally {
            // Restored even if the wait fails, so the unreachable service never outlives this
            // test.
            value.set(lazy, served);
        }
        // The latest dialog has been closed after the failed fetch.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new check and a new discovery fetch again through the restored service, and this time
        // the profile arrives.
        activity.findViewById(R.id.btn_check_status).performClick();
        delegate.didDiscoverDevice(LOCK);
        Waits.until(() -> AppSingleton.INSTANCE.getProfile() != null);
    }
}
