/*
 * Uploads locally cached audit entries and encounters through two independent paths that both
 * start in uploadPendingData. In the audit path, each device id with stored entries leads to
 * AuditEntriesCallback, which uses splitIntoBatches and buildDeviceAuditTrail;
 * AuditTrailUploadCallback then uses toAuditTrailEntries and deleteAuditEntries. In the encounter
 * path, EncountersCallback uses groupEncountersByRegion and sends one trail per region;
 * EncounterUploadCallback deletes what was sent. The caller's callback receives only errors from
 * these classes, and one upload can call it several times. lastScanTime is static, so every caller
 * of scanWithRetry shares one throttle.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import android.util.Base64;

import com.evvelix.mlbluetoothsdk.Interfaces.IMLLockScannerDelegate;
import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.database.AuditEntryData;
import com.evvelix.mlbluetoothsdk.database.EncounterData;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.database.entities.Encounter;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.models.audittrail.BasicEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.IAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditEvent;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Uploads cached audit entries and encounters to the telemetry service.
 */
public final class AuditUploadProtocol {

    /**
     * Starts at the epoch so the first scan always passes the interval check.
     */
    private static Date lastScanTime = new Date(0);
    private static long scanIntervalMs = 400;

    AuditUploadProtocol() {}

    /**
     * Uploads cached data at most once per scanIntervalMs.
     * On an upload error, tries again while the attempt count does not exceed maxRetries.
     */
    public static void scanWithRetry(
            int trys,
            int maxRetries,
            IMLLockScannerDelegate delegate
    ) {
        Date now = new Date();
        // Example: a call at 1000 ms sets lastScanTime. A call at 1300 ms returns here because 300
        // < 400, and a retry that arrives that soon is dropped by the same check.
        if (now.getTime() - lastScanTime.getTime() < scanIntervalMs) {
            return;
        }
        lastScanTime = now;

        trys = trys + 1;

        // A final copy, so the lambda can capture the incremented count.
        final int currentTry = trys;
        uploadPendingData(delegate, (s, e) -> {
            if (e != null) {
                // Example with trys 0 and maxRetries 2: attempts run with counts 1, 2 and 3, and
                // an error on attempt 3 stops because 3 > 2. Each error reported by one upload
                // starts its own retry.
                if (currentTry > maxRetries) {
                    return;
                }

                scanWithRetry(currentTry, maxRetries, delegate);
            }
        });
    }

    /**
     * Uploads all cached audit entries and encounters.
     */
    public static void uploadPendingData(IMLLockScannerDelegate delegate, MLCommandCallback<String> callback) {
        // Both reads start without waiting for each other and share one callback, so their errors
        // can arrive in any order.
        AuditEntryData.getDistinctDevices(new DistinctDevicesCallback(delegate, callback));
        EncounterData.getEncounters(new EncountersCallback(delegate, callback));
    }

    /**
     * Resolves the MLRegion for a device by looking up its product via the delegate.
     * Returns null if the product or region cannot be determined.
     */
    private static MLRegion getRegionForDevice(IMLLockScannerDelegate delegate, String deviceId) {
        MLProduct product = delegate.productForDevice(deviceId);
        if (product != null) {
            return product.region;
        }
        return null;
    }

    /**
     * Groups encounters by region. Returns null if the delegate is missing
     * or the region of any encounter cannot be resolved.
     */
    static LinkedHashMap<MLRegion, EncounterAuditTrail> groupEncountersByRegion(List<Encounter> allEncounters, IMLLockScannerDelegate delegate) {
        if (delegate == null) {
            return null;
        }

        LinkedHashMap<MLRegion, EncounterAuditTrail> groupedEncounters = new LinkedHashMap<>();
        // Caches each device's region so that the delegate is asked at most once per device during
        // one grouping.
        HashMap<String, MLRegion> cachedRegions = new HashMap<>();
        for (Encounter encounter : allEncounters) {
            MLRegion region;
            EncounterEvent encounterEvent = new EncounterEvent();
            // A region stored with the encounter wins over the product's region, and it also fills
            // the cache for later encounters of that device.
            MLRegion deviceRegion = MLRegion.fromString(encounter.region);
            if (deviceRegion == null) {
                // Only non-null regions are cached, so a cache hit never gives null.
                deviceRegion = cachedRegions.containsKey(encounter.deviceId) ? cachedRegions.get(encounter.deviceId) : getRegionForDevice(delegate, encounter.deviceId);
                if (deviceRegion != null) {
                    cachedRegions.put(encounter.deviceId, deviceRegion);
                    region = deviceRegion;
                } else {
                    // A single unresolvable encounter drops the whole grouping, so no encounter is
                    // uploaded this round.
                    return null;
                }
            } else {
                cachedRegions.put(encounter.deviceId, deviceRegion);
                region = deviceRegion;
            }
            // The LinkedHashMap keeps regions in the order they are first seen, and
            // EncountersCallback relies on that order to pair keys with trails.
            if (!groupedEncounters.containsKey(region)) {
                groupedEncounters.put(region, new EncounterAuditTrail());
            }
            encounterEvent.deviceIdentifier = encounter.deviceId;
            encounterEvent.longitude = encounter.longitude;
            encounterEvent.latitude = encounter.latitude;
            encounterEvent.batteryLevel = encounter.batteryLevel;
            encounterEvent.encounteredOn = encounter.encounteredOn;
            // Keeps the stored record so EncounterUploadCallback can delete exactly this encounter
            // after a successful send.
            encounterEvent.encounter = encounter;
            groupedEncounters.get(region).eventsArrayList.add(encounterEvent);
        }
        for (EncounterAuditTrail encounterAuditTrail : groupedEncounters.values()) {
            // The array is filled only after all encounters are grouped; the upload and deletion
            // code reads events, not the list.
            encounterAuditTrail.events = encounterAuditTrail.eventsArrayList.toArray(new EncounterEvent[encounterAuditTrail.eventsArrayList.size()]);
        }
        return groupedEncounters;
    }

    static void uploadAuditEntriesForDevice(String deviceId, IMLLockScannerDelegate delegate, MLCommandCallback<String> callback) {
        if (delegate == null) {
            // With no delegate, every device reports its own error, so one upload can produce
            // several.
            callback.result(null, new Exception());
        } else {
            AuditEntryData.getEntriesForDevice(deviceId, new AuditEntriesCallback(callback, delegate, deviceId));
        }
    }

    static void deleteAuditEntries(List<AuditEntry> block) {
        Iterator<AuditEntry> it = block.iterator();
        while (it.hasNext()) {
            AuditEntryData.deleteAuditEntry(it.next());
        }
    }

    /**
     * Splits entries into blocks of at most 250 entries that share one firmware counter.
     */
    static ArrayList<ArrayList<AuditEntry>> splitIntoBatches(List<AuditEntry> entries) {
        // Example: firmware counters 5, 5, 6 give [[5, 5], [6]]. 300 entries with one counter give
        // blocks of 250 and 50. Order within and across blocks follows the input.
        ArrayList<ArrayList<AuditEntry>> retVal = new ArrayList<>();
        ArrayList<AuditEntry> currentBlock = new ArrayList<>();
        int i = 0;
        while (i < entries.size()) {
            if (!currentBlock.isEmpty()) {
                // A block that already holds 250 entries is closed, and the current entry starts
                // the next block.
                if (currentBlock.size() > 249) {
                    retVal.add(new ArrayList<>(currentBlock));
                    currentBlock.clear();
                    currentBlock.add(entries.get(i));
                } else {
                    // Each entry is compared with the first entry of the current block, so a block
                    // never mixes counters.
                    if (entries.get(i).firmwareCounter == currentBlock.get(0).firmwareCounter) {
                        currentBlock.add(entries.get(i));
                    } else {
                        retVal.add(new ArrayList<>(currentBlock));
                        currentBlock.clear();
                        currentBlock.add(entries.get(i));
                    }
                }
            } else {
                currentBlock.add(entries.get(i));
            }
            i++;
        }
        // Empty input returns an empty list, and no block is ever empty.
        if (currentBlock.size() <= 0) {
            return retVal;
        }
        retVal.add(new ArrayList<>(currentBlock));
        return retVal;
    }

    /**
     * The list must not be empty, because the device id and the first index come from its first
     * entry.
     */
    static DeviceAuditTrail buildDeviceAuditTrail(List<AuditEntry> auditEntries) {
        DeviceAuditTrail deviceAuditTrail = new DeviceAuditTrail();
        deviceAuditTrail.deviceIdentifier = auditEntries.get(0).deviceId;
        // Uses the first entry's log counter, so the order of the list decides the starting index.
        deviceAuditTrail.firstEventIndex = auditEntries.get(0).deviceLogCounter;
        ArrayList<DeviceAuditEvent> auditEvents = new ArrayList<>();
        for (AuditEntry auditEntry : auditEntries) {
            DeviceAuditEvent deviceAuditEvent = new DeviceAuditEvent();
            deviceAuditEvent.firmwareCounter = auditEntry.firmwareCounter;
            deviceAuditEvent.deviceLogCounter = auditEntry.deviceLogCounter;
            deviceAuditEvent.auditEventType = auditEntry.eventId;
            // The length of the raw bytes, not of the Base64 text.
            deviceAuditEvent.auditEventDataLength = auditEntry.eventData.length;
            // Padded, on one line with no line breaks.
            deviceAuditEvent.auditEventData = Base64.encodeToString(auditEntry.eventData, Base64.NO_WRAP);
            auditEvents.add(deviceAuditEvent);
        }
        deviceAuditTrail.deviceAuditEvents = auditEvents.toArray(new DeviceAuditEvent[auditEvents.size()]);
        return deviceAuditTrail;
    }

    static List<IAuditTrailEntry> toAuditTrailEntries(List<AuditEntry> auditEntryList) {
        List<IAuditTrailEntry> entries = new ArrayList<>();
        Iterator<AuditEntry> it = auditEntryList.iterator();
        while (it.hasNext()) {
            AuditEntry auditEntry = it.next();
            BasicEntry basicEntry = new BasicEntry();
            basicEntry.auditIndex = auditEntry.deviceLogCounter;
            basicEntry.data = auditEntry.eventData;
            basicEntry.eventType = ReadAuditTrail.convert(auditEntry.eventId);
            // The firmware counter is set on the built entry, since the BasicEntry used for
            // construction carries no such value.
            IAuditTrailEntry entry = MLAuditTrailEntry.of(basicEntry);
            entry.setFirmwareCounter(auditEntry.firmwareCounter);
            entries.add(entry);
        }
        return entries;
    }
}
