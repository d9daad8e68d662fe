/*
 * Checks the backend's rules through the app's own network layer: version checks, nearby sites,
 * check-in routing, unlock denial and checkout validation, plus the parcel form of an unlock
 * request and SDK error logging with no network. Most calls go through ApiConnection, whose
 * callbacks drop their results into a Replies queue that the test thread blocks on, so
 * asynchronous replies are read in the order they arrive. The checkout call uses the Retrofit
 * service directly and synchronously instead. setUp fixes the server's latest and minimum
 * versions, and the update rules are judged against them. checkIn is public and static so that
 * other tests can check in the same way.
 */
package com.quanelix.sba.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanelix.sba.BuildConfig;
import com.quanelix.sba.controller.interfaces.ApiResponseCallback;
import com.quanelix.sba.controller.networklayer.ApiConnection;
import com.quanelix.sba.controller.networklayer.RetrofitClient;
import com.quanelix.sba.model.AppUpdateRequest;
import com.quanelix.sba.model.AppUpdateResponse;
import com.quanelix.sba.model.CheckInRequest;
import com.quanelix.sba.model.CheckInResponse;
import com.quanelix.sba.model.NearbySitesResponseX;
import com.quanelix.sba.model.NokeUnlockRequest;
import com.quanelix.sba.model.SDKErrorLogRequest;
import com.quanelix.sba.controller.interfaces.ApiService;
import com.quanelix.sba.viewmodel.LogReportingViewModel;
import com.quanelix.sba.utils.KotlinHelper;

import android.os.Parcel;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stub.backend.BackendServer;
import stub.backend.StubNetwork;

/** Each backend rule the app rests on, through the app's network layer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    /**
     * Passed both as the URL to call and as the api name that comes back with the reply.
     */
    private static final String VERSION_URL = BuildConfig.BASE_URL + "api/v1.0/checkin/version";
    private static final Gson gson = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    /** Collects the replies ApiConnection hands to its callback: {body, apiName, code}. */
    static class Replies implements ApiResponseCallback {
        /**
         * A blocking queue lets next wait for callbacks that arrive after the call has returned.
         */
        final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

        @Override public void onApiResponse(Object response, String apiName, int code) { queue.add(new Object[]{response, apiName, code}); }
        /**
         * Errors carry code -1, and the network toast carries code 0 with no body, so a test
         * reading the third slot can tell them from an HTTP status.
         */
        @Override public void onErrorMessage(Object message, String apiName) { queue.add(new Object[]{message, apiName, -1}); }
        @Override public void showNetworkToast(String apiName) { queue.add(new Object[]{null, apiName, 0}); }

        Object[] next() throws InterruptedException {
            // Waits twenty seconds at most, so a reply that never comes fails the test with an
            // AssertionError instead of hanging it.
            Object[] reply = queue.poll(20, TimeUnit.SECONDS);
            if (reply == null) throw new AssertionError("no reply");
            return reply;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubNetwork.backend();
        // The update rules are judged against these two bounds; updateRules checks one version in
        // each band.
        server.latestVersion = "2.3.2";
        server.minimumVersion = "2.0.0";
    }

    private static RequestBody json(Object body) {
        // Serializes the object with Gson into a JSON request body.
        return RequestBody.create(gson.toJson(body), MediaType.parse("application/json"));
    }

    private AppUpdateResponse versionCheck(String appVer) throws Exception {
        Replies replies = new Replies();
        // Only the version under test changes between calls; the other two request fields stay
        // fixed.
        new ApiConnection<String>(replies).checkAppUpdate(replies, VERSION_URL, json(new AppUpdateRequest(appVer, "Android", "15")));
        Object[] reply = replies.next();
        assertEquals(VERSION_URL, reply[1]);
        // The body comes back as a raw JSON string and is parsed here.
        return gson.fromJson((String) reply[0], AppUpdateResponse.class);
    }

    @Test
    public void updateRules() throws Exception {
        // With latest 2.3.2 and minimum 2.0.0: 2.3.2 needs no update, 2.1.0 gets an optional
        // update, and 1.9.9 gets a mandatory one.
        AppUpdateResponse current = versionCheck("2.3.2");
        assertEquals(false, current.getUpdateRequired());
        AppUpdateResponse optional = versionCheck("2.1.0");
        assertEquals(true, optional.getUpdateRequired());
        assertEquals(false, optional.getMandatoryUpdate());
        AppUpdateResponse mandatory = versionCheck("1.9.9");
        assertEquals(true, mandatory.getMandatoryUpdate());
    }

    @Test
    public void nearbySitesAreOrderedByDistanceAndEmptyFarAway() throws Exception {
        Replies replies = new Replies();
        // From coordinates near the sites, the reply lists them nearest first, read here by site
        // code.
        new ApiConnection<String>(replies).nearbySitesAndSearch(app, "NEARBY_API_CUSTOM", "26.33", "-80.12");
        Object[] reply = replies.next();
        assertEquals(200, reply[2]);
        NearbySitesResponseX sites = gson.fromJson((String) reply[0], NearbySitesResponseX.class);
        StringBuilder order = new StringBuilder();
        sites.getSites().forEach(site -> order.append(site.getSiteCode()).append(' '));
        assertEquals("FL-1002 FL-1001 FL-1005 FL-1003 FL-1004 ", order.toString());

        // Far from every site the body is the JSON text of an empty array. The same Replies is
        // reused, and its queue was already emptied by the previous next.
        new ApiConnection<String>(replies).nearbySitesAndSearch(app, "NEARBY_API_CUSTOM", "-45.0", "170.0");
        assertEquals("[]", replies.next()[0]);
    }

    /** A check-in through the app's network layer, as the check-in screen sends it (NokeActivityTest checks in so too). */
    public static CheckInResponse checkIn(String siteCode) throws Exception {
        CheckInRequest request = new CheckInRequest();
        request.setSiteCode(siteCode);
        request.setUserName("Pat Field");
        request.setUserPhoneMAC("a1b2c3");
        request.setLatitude("26.37");
        request.setLongitude("-80.10");
        Replies replies = new Replies();
        // The api name that comes back with the reply is the request name, CheckIn, not a URL.
        new ApiConnection<CheckInResponse>(replies).callRequest(RuntimeEnvironment.getApplication(), "CheckIn", json(request), true);
        Object[] reply = replies.next();
        assertEquals("CheckIn", reply[1]);
        return gson.fromJson((String) reply[0], CheckInResponse.class);
    }

    @Test
    public void checkInRoutesBySiteLocksAndRestriction() throws Exception {
        // Each site code gets a different outcome: FL-1001 needs its Noke lock, FL-1002 needs an
        // ML lock, FL-1003 is granted with a climbing note, and FL-1004 carries a no-access
        // description.
        CheckInResponse noke = checkIn("FL-1001");
        assertEquals("NOKE_ACCESS_REQUIRED", noke.getMessage());
        assertEquals("C3:7A:10:4E:22:91", noke.getLocks().get(0).getId());
        assertEquals("ML_ACCESS_REQUIRED", checkIn("FL-1002").getMessage());
        CheckInResponse granted = checkIn("FL-1003");
        assertEquals("ACCESS_GRANTED", granted.getMessage());
        assertEquals("Do Not Climb", granted.getDescription());
        assertEquals("No Access", checkIn("FL-1004").getDescription());
        assertTrue(noke.getCheckIn() != granted.getCheckIn());
    }

    @Test
    public void unlockOfALockNotOfTheCheckInIsDenied() throws Exception {
        NokeUnlockRequest request = new NokeUnlockRequest();
        // The check-in at FL-1003 has no lock, while the MAC belongs to FL-1001's Noke lock, so
        // the server answers 404 with ACCESS_DENIED.
        request.setCheckIn(checkIn("FL-1003").getCheckIn());
        request.setNokeLockMAC("C3:7A:10:4E:22:91");
        request.setNokeLockSession("00ff");
        Replies replies = new Replies();
        new ApiConnection<String>(replies).callRequest(app, "unlock", json(request), false);
        Object[] reply = replies.next();
        assertEquals(404, reply[2]);
        assertEquals("ACCESS_DENIED", JsonParser.parseString((String) reply[0]).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void checkoutWithoutNtpIdIsRefusedWithTheFieldNamed() throws Exception {
        // A three-byte temp file is enough for the photo part; only the empty third text part is
        // expected to fail validation.
        File photo = File.createTempFile("lock", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Response<ResponseBody> response = RetrofitClient.getInstance().submitCheckoutRequest(
                KotlinHelper.INSTANCE.createPartFromString("1001"),
                KotlinHelper.INSTANCE.createPartFromString("C3:7A:10:4E:22:91"),
                KotlinHelper.INSTANCE.createPartFromString(""),
                KotlinHelper.INSTANCE.createPartFromString("2026-12-17T10:00:00Z"),
                KotlinHelper.INSTANCE.createPartFromString("2026-12-17T10:00:30Z"),
                KotlinHelper.INSTANCE.prepareFilePart("Photo", photo)).execute();
        assertEquals(400, response.code());
        JsonObject errors = JsonParser.parseString(response.errorBody().string()).getAsJsonObject().getAsJsonObject("errors");
        // There is exactly one error, so every other part passed, and the one field named is
        // ntpId.
        assertEquals(1, errors.size());
        assertTrue(errors.has("ntpId"));
    }

    @Test
    public void anUnlockRequestWithoutTheUnshackleChoiceParcelsAsNoUnshackle() {
        NokeUnlockRequest request = new NokeUnlockRequest();
        // The unshackle choice is never set.
        request.setCheckIn(7);
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // Rewinds so the read starts at the data just written.
        parcel.setDataPosition(0);
        NokeUnlockRequest read = NokeUnlockRequest.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(7), read.getCheckIn());
        // A request parcelled without an unshackle choice reads back as false.
        assertEquals(false, read.getUnshackle());
    }

    /** An SDK error reported while the backend cannot be reached is lost, and nothing else. */
    @Test
    public void anSdkErrorReportWithoutANetworkDoesNotCrash() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port where
        // nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ApiService offline = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        LinkedBlockingQueue<Throwable> uncaught = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown on any thread, including the view model's background work, lands in
        // this queue instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            new LogReportingViewModel(offline).logSDKError(new SDKErrorLogRequest(7, "Decrypt Response Error"));
            // If no uncaught exception appears within three seconds, the report counts as lost
            // without a crash.
            assertEquals(null, uncaught.poll(3, TimeUnit.SECONDS));
        } finally {
            // Restored even on failure, so later tests keep the runner's own handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
