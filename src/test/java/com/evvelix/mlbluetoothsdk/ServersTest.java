/*
 * Runs the SDK under Robolectric against three local stub servers: a web API and two regional
 * telemetry APIs. The tests check four things. Cached audit entries and encounters reach the
 * server of their region and are deleted only once accepted. Refused or unreachable calls report
 * an error and keep the data. A revoked token fails one call and is replaced for the next. The web
 * API's audit index, update packages and confirmations work end to end. setUp starts fresh stubs
 * before building the SDK behind a licence that names their URLs and credentials, and tearDown
 * stops them.
 */
package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvelix.mlbluetoothsdk.database.AuditEntryData;
import com.evvelix.mlbluetoothsdk.database.EncounterData;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.models.audittrail.PasscodeUnlock;
import com.evvelix.mlbluetoothsdk.online.VESdkWebClient;
import com.evvelix.mlbluetoothsdk.online.VETelemetryClient;
import com.evvelix.mlbluetoothsdk.online.enums.UpdateType;
import com.evvelix.mlbluetoothsdk.online.models.AuditEventIndexResponse;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCommandResponse;
import com.evvelix.servers.TelemetryApiStub;
import com.evvelix.servers.WebApiStub;
import com.google.gson.JsonObject;
import com.quanelix.sba.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's uploads and web API calls, against stand-ins for its servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorder installed as the SDK's lockScannerDelegate in setUp. Products are registered on it
     * with their regions, and its uploaded list is read after uploads.
     */
    private final SdkTestSupport.Recorder delegate = new SdkTestSupport.Recorder();
    private TelemetryApiStub na;
    private TelemetryApiStub eu;
    private WebApiStub web;
    private MLBluetoothSDK sdk;

    @Before
    public void setUp() throws Exception {
        na = new TelemetryApiStub("li-na", "pw-na");
        eu = new TelemetryApiStub("li-eu", "pw-eu");
        // Each telemetry stub accepts only its own credentials. The web stub is handed both
        // telemetry stubs, and its audit index for L1 follows what eu received.
        web = new WebApiStub("li-web", "pw-web", na, eu);
        na.start();
        eu.start();
        web.start();
        // The licence expiry is Long.MAX_VALUE and it grants EnableTelemetry and
        // ReceiveAuditEvents. The web server has no region, while each telemetry server is bound
        // to one MLRegion.
        sdk = SdkTestSupport.behindLicence(app,
                SdkTestSupport.licence(Long.MAX_VALUE, new int[]{CommandType.EnableTelemetry.getValue(), CommandType.ReceiveAuditEvents.getValue()}, new int[0]),
                SdkTestSupport.server(web.url(), "li-web", "pw-web", null),
                SdkTestSupport.server(na.url(), "li-na", "pw-na", MLRegion.NorthAmerica),
                SdkTestSupport.server(eu.url(), "li-eu", "pw-eu", MLRegion.EuropeanUnion));
        // Puts the recorder into the SDK's static lockScannerDelegate field by reflection.
        SdkTestSupport.set(MLBluetoothSDK.class, "lockScannerDelegate", delegate);
        // L1 is registered as an EU product and L2 as a North American one. L1's rows carry no
        // region yet reach eu in the first test.
        delegate.product("L1", MLRegion.EuropeanUnion);
        delegate.product("L2", MLRegion.NorthAmerica);
        // cached uploads run at most once per 400 ms
        Thread.sleep(450);
    }

    @After
    public void tearDown() {
        na.stop();
        eu.stop();
        web.stop();
    }

    @Test
    public void cachedAuditEntriesAndEncountersAreUploadedToTheirRegionThenDeleted() throws Exception {
        // Three audit rows and two encounters: L1's rows have a null region and L2's say NA. The
        // inserts are asynchronous, so the test waits for five stored rows before sending.
        AuditEntryData.insertEntries(Arrays.asList(entry("L1", 1, 5, null), entry("L1", 1, 6, null), entry("L2", 2, 9, "NA")));
        EncounterData.saveEncounter(encounter("L1", null));
        EncounterData.saveEncounter(encounter("L2", "NA"));
        Waits.until(() -> stored() == 5);

        sdk.sendCachedAuditEvents();
        // One audit upload and one encounter upload per region, so L1's two entries travel
        // together as a single EU trail.
        Waits.until(() -> eu.auditUploads().size() == 1 && na.auditUploads().size() == 1
                && eu.encounterUploads().size() == 1 && na.encounterUploads().size() == 1);
        JsonObject trail = eu.auditUploads().get(0);
        assertEquals("L1", trail.get("deviceIdentifier").getAsString());
        // The trail starts at the log counter of its first entry: entries 5 and 6 give
        // firstEventIndex 5.
        assertEquals(5, trail.get("firstEventIndex").getAsInt());
        assertEquals(2, trail.getAsJsonArray("deviceAuditEvents").size());
        assertEquals("EA4AAAEF", trail.getAsJsonArray("deviceAuditEvents").get(0).getAsJsonObject().get("auditEventData").getAsString());
        assertEquals("L2", na.encounterUploads().get(0).getAsJsonArray("events").get(0).getAsJsonObject().get("deviceIdentifier").getAsString());
        // Rows go only after the servers accept them, so the count drains to zero once both
        // regions have answered.
        Waits.until(() -> stored() == 0);
        // All three entries reach the delegate. Each entry is built with event id 8 and the same
        // bytes, and the first arrives as a PasscodeUnlock.
        assertEquals(3, delegate.uploaded.size());
        assertTrue(delegate.uploaded.get(0) instanceof PasscodeUnlock);
    }

    @Test
    public void aRefusedUploadKeepsTheCachedData() throws Exception {
        // A first successful upload leaves the SDK holding an NA token for the revocation below to
        // invalidate.
        AuditEntryData.insertEntries(Arrays.asList(entry("L2", 1, 1, "NA")));
        Waits.until(() -> stored() == 1);
        sdk.sendCachedAuditEvents();
        Waits.until(() -> na.auditUploads().size() == 1 && stored() == 0);

        // a refused upload drops its token, so each refusal is made on its own after a success
        na.revokeTokens();
        AuditEntryData.insertEntries(Arrays.asList(entry("L2", 1, 2, "NA")));
        Waits.until(() -> stored() == 1);
        // Waits out the 400 ms throttle so the send below is not skipped.
        Thread.sleep(450);
        sdk.sendCachedAuditEvents();
        Waits.until(() -> na.refused() == 1);
        // The pause gives a wrongful deletion time to happen before checking that the row survived
        // and no upload was recorded.
        Thread.sleep(200);
        assertEquals(1, stored());
        assertEquals(1, na.auditUploads().size());
        // The refused call dropped its token, so this send fetches a new one and the kept row is
        // uploaded and deleted.
        Thread.sleep(450);
        sdk.sendCachedAuditEvents();
        Waits.until(() -> na.auditUploads().size() == 2 && stored() == 0);

        na.revokeTokens();
        // The same refusal path for encounters: the row stays and NA records no encounter upload.
        EncounterData.saveEncounter(encounter("L2", "NA"));
        Waits.until(() -> stored() == 1);
        Thread.sleep(450);
        sdk.sendCachedAuditEvents();
        Waits.until(() -> na.refused() == 2);
        Thread.sleep(200);
        assertEquals(1, stored());
        assertTrue(na.encounterUploads().isEmpty());
    }

    @Test
    public void withoutATokenAnEncounterUploadReportsTheServiceUnavailable() throws Exception {
        // With eu stopped no token can be fetched, so the client reports its general message
        // rather than an HTTP code.
        eu.stop();
        EncounterAuditTrail trail = new EncounterAuditTrail();
        trail.events = new com.evvelix.mlbluetoothsdk.online.models.EncounterEvent[0];
        AtomicReference<Exception> error = new AtomicReference<>();
        VETelemetryClient.getClient().sendEncounterEvents(MLRegion.EuropeanUnion, trail, (region, e) -> error.set(e));
        Waits.until(() -> error.get() != null);
        assertEquals("Online Services Unavailable", error.get().getMessage());
    }

    @Test
    public void aRegionWithoutAnAddressReportsTheServiceUnavailable() throws Exception {
        // Sets up the SDK again with an EU server whose URL is null, and expects the same message
        // as for a stopped server.
        SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, new int[0], new int[0]),
                SdkTestSupport.server(web.url(), "li-web", "pw-web", null), SdkTestSupport.server(null, "li-eu", "pw-eu", MLRegion.EuropeanUnion));
        AtomicReference<Exception> error = new AtomicReference<>();
        VETelemetryClient.getClient().sendEncounterEvents(MLRegion.EuropeanUnion, emptyEncounters(), (region, e) -> error.set(e));
        Waits.until(() -> error.get() != null);
        assertEquals("Online Services Unavailable", error.get().getMessage());
    }

    @Test
    public void aRejectedTokenIsReplacedForTheNextCall() throws Exception {
        // CopyOnWriteArrayList because callbacks append from client threads while the test thread
        // polls the size.
        List<Object> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Success, then a 401 once tokens are revoked, then success again. Each call waits for its
        // result first, so the calls never overlap.
        VETelemetryClient.getClient().sendEncounterEvents(MLRegion.NorthAmerica, emptyEncounters(), (region, e) -> results.add(e == null ? region : e.getMessage()));
        Waits.until(() -> results.size() == 1);
        na.revokeTokens();
        VETelemetryClient.getClient().sendEncounterEvents(MLRegion.NorthAmerica, emptyEncounters(), (region, e) -> results.add(e == null ? region : e.getMessage()));
        Waits.until(() -> results.size() == 2);
        VETelemetryClient.getClient().sendEncounterEvents(MLRegion.NorthAmerica, emptyEncounters(), (region, e) -> results.add(e == null ? region : e.getMessage()));
        Waits.until(() -> results.size() == 3);
        assertEquals(Arrays.asList(MLRegion.NorthAmerica, "Http Error code 401", MLRegion.NorthAmerica), results);

        List<Object> indexes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The web client follows the same pattern with its own failure text. L1 has nothing
        // uploaded in this test, so both successes read index 0.
        VESdkWebClient.getClient().getWebsAuditCounter("L1", (response, e) -> indexes.add(response != null ? response.auditEventIndex : e.getMessage()));
        Waits.until(() -> indexes.size() == 1);
        web.revokeTokens();
        VESdkWebClient.getClient().getWebsAuditCounter("L1", (response, e) -> indexes.add(response != null ? response.auditEventIndex : e.getMessage()));
        Waits.until(() -> indexes.size() == 2);
        VESdkWebClient.getClient().getWebsAuditCounter("L1", (response, e) -> indexes.add(response != null ? response.auditEventIndex : e.getMessage()));
        Waits.until(() -> indexes.size() == 3);
        assertEquals(Arrays.asList(0, "Failed to get Audit Ctr", 0), indexes);
    }

    private static EncounterAuditTrail emptyEncounters() {
        EncounterAuditTrail trail = new EncounterAuditTrail();
        trail.events = new com.evvelix.mlbluetoothsdk.online.models.EncounterEvent[0];
        return trail;
    }

    @Test
    public void theWebApiServesAuditIndexesAndPackagesAndTakesConfirmations() throws Exception {
        // Both rows tagged EU. After their upload the web API reports L1's highest uploaded log
        // counter, 6.
        AuditEntryData.insertEntries(Arrays.asList(entry("L1", 1, 5, "EU"), entry("L1", 1, 6, "EU")));
        Waits.until(() -> stored() == 2);
        sdk.sendCachedAuditEvents();
        Waits.until(() -> eu.auditUploads().size() == 1);

        AtomicReference<AuditEventIndexResponse> index = new AtomicReference<>();
        VESdkWebClient.getClient().getWebsAuditCounter("L1", (response, e) -> index.set(response));
        Waits.until(() -> index.get() != null);
        assertEquals(6, index.get().auditEventIndex);

        // Publishes an L1 firmware package at version 1700000100 with two commands. Asking from
        // version 1700000000 returns it, and commands[1] holds the second command.
        web.putPackage("firmware", "L1", 1700000100, "AAE=", "AgM=");
        AtomicReference<UpdateCommandResponse> update = new AtomicReference<>();
        VESdkWebClient.getClient().getUpdateData("L1", 1700000000, UpdateType.Firmware, (response, e) -> update.set(response));
        Waits.until(() -> update.get() != null);
        assertEquals(Integer.valueOf(1700000100), update.get().firmwareVersion);
        assertEquals("AgM=", update.get().commands[1].command);

        AtomicReference<Object> confirmed = new AtomicReference<>();
        VESdkWebClient.getClient().acknowledgeUpdateComplete("L1", 1700000100, UpdateType.Firmware, (ok, e) -> confirmed.set(ok != null ? ok : e));
        // An L9 factory-reset confirmation is also sent with an ignored callback. The check after
        // L1's callback still expects exactly one recorded confirmation.
        VESdkWebClient.getClient().acknowledgeUpdateComplete("L9", 1, UpdateType.FactoryReset, (ok, e) -> {});
        Waits.until(() -> confirmed.get() != null);
        assertEquals(Boolean.TRUE, confirmed.get());
        List<JsonObject> confirmations = web.confirmations();
        assertEquals(1, confirmations.size());
        assertEquals(1700000100, confirmations.get(0).get("firmwareVersion").getAsInt());
    }

    /** Audit entries and encounters stored, read as the SDK reads them. */
    private static int stored() {
        // Reads both tables through the SDK's asynchronous getters, nesting the encounter read
        // inside the audit callback, and blocks for up to 2 seconds. If the callbacks never finish
        // it returns -1, so any wait for a count keeps failing.
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger rows = new AtomicInteger(-1);
        AuditEntryData.getAllEntries((entries, e) -> EncounterData.getEncounters((encounters, e2) -> {
            rows.set(entries.size() + encounters.size());
            done.countDown();
        }));
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows.get();
    }

    /**
     * Each entry gets event id 8 and the same six data bytes; only device, counters and region
     * vary.
     */
    private static AuditEntry entry(String deviceId, int firmwareCounter, int logCounter, String region) {
        AuditEntry entry = new AuditEntry();
        entry.deviceId = deviceId;
        entry.firmwareCounter = firmwareCounter;
        entry.deviceLogCounter = logCounter;
        entry.eventId = 8;
        entry.eventData = new byte[]{0x10, 0x0E, 0, 0, 1, 5};
        entry.region = region;
        return entry;
    }

    /**
     * Position, battery level and timestamp are fixed; only device and region vary.
     */
    private static Encounter encounter(String deviceId, String region) {
        Encounter encounter = new Encounter();
        encounter.deviceId = deviceId;
        encounter.longitude = 2.5;
        encounter.latitude = 48.5;
        encounter.batteryLevel = 80;
        encounter.encounteredOn = "2024-05-01T12:00:00Z";
        encounter.region = region;
        return encounter;
    }
}
