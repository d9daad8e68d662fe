/*
 * Checks, under Robolectric, that AuditEntryData, EncounterData and LockCounterData store, read
 * and delete rows for the right device only. These classes reply through callbacks. The private
 * helpers therefore poll with Waits.until and pass results between threads in AtomicReferences;
 * stored instead reads the lock-counter DAO on a worker thread. Every test starts from setUp's
 * licence. The last test also runs a telemetry stub as the EU server, so that cached encounters
 * are uploaded.
 */
package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.evvelix.mlbluetoothsdk.database.AuditEntryData;
import com.evvelix.mlbluetoothsdk.database.EncounterData;
import com.evvelix.mlbluetoothsdk.database.LockCounterData;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.servers.TelemetryApiStub;
import com.quanelix.sba.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Audit entries, encounters and lock counters kept offline in the SDK's Room database. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, new int[0], new int[0]),
                SdkTestSupport.server("", null, null, null));
    }

    @Test
    public void auditEntriesAreSavedReadOldestFirstAndDeleted() throws Exception {
        // Rows come back sorted by firmwareCounter and then deviceLogCounter: (1,8), (1,9), (2,7)
        // gives the log counters 8, 9, 7, whatever the insertion order.
        AuditEntryData.insertEntries(Arrays.asList(entry("L1", 2, 7), entry("L1", 1, 9), entry("L1", 1, 8), entry("L2", 1, 1)));
        AtomicReference<List<String>> devices = new AtomicReference<>();
        // Inserts complete asynchronously, so the test asks again until both L1 and L2 appear as
        // distinct devices.
        Waits.until(() -> {
            AuditEntryData.getDistinctDevices((ids, e) -> devices.set(ids));
            return devices.get() != null && devices.get().size() == 2;
        });
        List<AuditEntry> stored = entriesFor("L1", 3);
        assertEquals(Arrays.asList(8, 9, 7), Arrays.asList(stored.get(0).deviceLogCounter, stored.get(1).deviceLogCounter, stored.get(2).deviceLogCounter));
        // entry() writes the log counter as the first byte of eventData, so {8, 1} shows the bytes
        // belong to the first row.
        assertArrayEquals(new byte[]{8, 1}, stored.get(0).eventData);
        assertEquals("EU", stored.get(0).region);

        // Inserting (L1, 1, 8) again and deleting the log-9 row must leave two L1 rows, so the
        // duplicate adds no row, and L2 keeps its single row.
        AuditEntryData.insertEntries(Arrays.asList(entry("L1", 1, 8)));
        AuditEntryData.deleteAuditEntry(stored.get(1));
        entriesFor("L1", 2);
        entriesFor("L2", 1);
    }

    @Test
    public void encountersAreSavedReadAndDeletedForTheirDeviceOnly() throws Exception {
        EncounterData.saveEncounter(encounter("L1", 50));
        EncounterData.saveEncounter(encounter("L1", 60));
        EncounterData.saveEncounter(encounter("L2", 70));
        List<Encounter> all = encounters(3);
        // Each encounter gets its own generated id even when the device is the same.
        assertNotEquals(all.get(0).id, all.get(1).id);
        // The battery levels 50, 60 and 70 add up to 180, so all three rows keep their values.
        assertEquals(180, all.stream().mapToInt(e -> e.batteryLevel).sum());
        assertEquals(2.5, all.get(1).longitude, 0);
        assertEquals("2024-05-01T12:00:00Z", all.get(1).encounteredOn);

        // Removes both L1 rows at once and leaves the L2 row.
        EncounterData.deleteForDeviceId("L1");
        assertEquals("L2", encounters(1).get(0).deviceId);
        EncounterData.deleteEncounter(encounters(1).get(0));
        encounters(0);
    }

    @Test
    public void aLockCounterIsCreatedOnFirstUseThenUpdatedAndCleared() throws Exception {
        // A device with no stored row still gets a counter, starting at 0, and a row is written
        // for it.
        LockCounter first = counter("L1");
        assertEquals(0, first.auditTrailCounter);
        Waits.until(() -> stored("L1") != null);

        LockCounterData.updateLockCounterAuditTrailIndex("L1", 42);
        Waits.until(() -> stored("L1").auditTrailCounter == 42);
        // The lower-case id reaches the row stored under "L1", so the lookup does not depend on
        // letter case.
        assertEquals(42, counter("l1").auditTrailCounter);

        LockCounterData.clearLockCounter("L1");
        Waits.until(() -> stored("L1") == null);
    }

    @Test
    public void anEncounterSavedWhileItsDeviceIsUploadingStaysStored() throws Exception {
        // A local telemetry server that uses the credentials given in the EU server entry below.
        TelemetryApiStub eu = new TelemetryApiStub("li", "pw");
        eu.start();
        try {
            SdkTestSupport.behindLicence(app, SdkTestSupport.licence(Long.MAX_VALUE, new int[0], new int[0]),
                    SdkTestSupport.server("", null, null, null), SdkTestSupport.server(eu.url(), "li", "pw", MLRegion.EuropeanUnion));
            // Gives the SDK a recording scanner delegate before the upload runs.
            SdkTestSupport.set(MLBluetoothSDK.class, "lockScannerDelegate", new SdkTestSupport.Recorder());
            EncounterData.saveEncounter(encounter("L1", 50));
            encounters(1);
            // The hook runs before the stub replies to the encounter upload. It saves a second L1
            // row while the first is being uploaded, and the 300 ms sleep keeps that upload open
            // while the new row is written.
            eu.beforeEncounterReplies(() -> {
                EncounterData.saveEncounter(encounter("L1", 60));
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            });
            // cached uploads run at most once per 400 ms
            Thread.sleep(450);
            // At least 450 ms after setUp, so the 400 ms limit on cached uploads does not skip
            // this call.
            MLBluetoothSDK.getInstance().sendCachedAuditEvents();
            Waits.until(() -> eu.encounterUploads().size() == 1);
            // Only the row with battery 60 remains: the uploaded 50 row is deleted, while the row
            // saved during the upload stays for a later upload.
            assertEquals(60, encounters(1).get(0).batteryLevel);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the stub running for
            // later tests.
            eu.stop();
        }
    }

    /** The stored row, read off the main thread as Room requires. */
    private static LockCounter stored(String deviceId) {
        // The worker thread writes the row and join waits for it, so row.get() returns the query
        // result, or null when no row exists.
        AtomicReference<LockCounter> row = new AtomicReference<>();
        Thread reader = new Thread(() -> row.set(LockCounterData.lockCounterDao.getCounterForDevice(deviceId)));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            // Turns an interrupted wait into a test failure instead of returning an unread null.
            throw new AssertionError(e);
        }
        return row.get();
    }

    /**
     * Rows differ only by device and counters, with eventId 8 and region "EU" fixed, so the tests
     * can check ordering by counter alone.
     */
    private static AuditEntry entry(String deviceId, int firmwareCounter, int logCounter) {
        AuditEntry entry = new AuditEntry();
        entry.deviceId = deviceId;
        entry.firmwareCounter = firmwareCounter;
        entry.deviceLogCounter = logCounter;
        entry.eventId = 8;
        entry.eventData = new byte[]{(byte) logCounter, 1};
        entry.region = "EU";
        return entry;
    }

    /**
     * Every encounter has the same place, time and region; only the device and battery differ, so
     * battery values identify rows.
     */
    private static Encounter encounter(String deviceId, int battery) {
        Encounter encounter = new Encounter();
        encounter.deviceId = deviceId;
        encounter.longitude = 2.5;
        encounter.latitude = 48.5;
        encounter.batteryLevel = battery;
        encounter.encounteredOn = "2024-05-01T12:00:00Z";
        encounter.region = "EU";
        return encounter;
    }

    /**
     * Runs the query again on each poll and returns once it reports exactly count rows. This is
     * why tests call it as a count check with no assertion of their own.
     */
    private static List<AuditEntry> entriesFor(String deviceId, int count) {
        AtomicReference<List<AuditEntry>> found = new AtomicReference<>();
        Waits.until(() -> {
            AuditEntryData.getEntriesForDevice(deviceId, (entries, e) -> found.set(entries));
            return found.get() != null && found.get().size() == count;
        });
        return found.get();
    }

    private static List<Encounter> encounters(int count) {
        AtomicReference<List<Encounter>> found = new AtomicReference<>();
        Waits.until(() -> {
            EncounterData.getEncounters((list, e) -> found.set(list));
            return found.get() != null && found.get().size() == count;
        });
        return found.get();
    }

    /**
     * Unlike the list helpers, it asks once and then waits for that single callback to deliver a
     * counter.
     */
    private static LockCounter counter(String deviceId) {
        AtomicReference<LockCounter> found = new AtomicReference<>();
        LockCounterData.getLockCounter(deviceId, (counter, e) -> found.set(counter));
        Waits.until(() -> found.get() != null);
        return found.get();
    }
}
