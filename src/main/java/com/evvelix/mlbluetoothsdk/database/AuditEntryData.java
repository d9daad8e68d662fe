/*
 * Wraps the audit-entry DAO of the shared DatabaseML instance in AsyncJob work. Reads run in the
 * background and pass their list to an MLCommandCallback, with null as the second argument. Writes
 * only queue their job. Every method calls DatabaseML.getInstance(), which stays null until
 * DatabaseML.getDb has run, so getDb must be called first.
 */
package com.evvelix.mlbluetoothsdk.database;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;

import java.util.List;

public class AuditEntryData {

    public static void getAllEntries(final MLCommandCallback<List<AuditEntry>> callback){
        new AsyncJob.AsyncJobBuilder<List<AuditEntry>>()
                .doInBackground(() -> DatabaseML.getInstance().auditEntryDao().getAllEntries())
                .doWhenFinished(auditEntries -> callback.result(auditEntries, null))
                .create().start();
    }

    public static void deleteAuditEntry(final AuditEntry entry){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().auditEntryDao().delete(entry));
    }

    public static void insertEntries(final List<AuditEntry> entries){
        // A null list is dropped without starting a job; an empty list still starts one.
        if(entries == null) return;
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().auditEntryDao().insertAll(entries));
    }

    /**
     * Returns the device IDs from the DAO's getDeviceIdList query, each of which can be passed to
     * getEntriesForDevice.
     */
    public static void getDistinctDevices(final MLCommandCallback<List<String>> callback){
        new AsyncJob.AsyncJobBuilder<List<String>>()
                .doInBackground(() -> DatabaseML.getInstance().auditEntryDao().getDeviceIdList())
                .doWhenFinished(deviceIds -> callback.result(deviceIds, null))
                .create().start();
    }

    public static void getEntriesForDevice(final String deviceId, final MLCommandCallback<List<AuditEntry>> callback){
        new AsyncJob.AsyncJobBuilder<List<AuditEntry>>()
                .doInBackground(() -> DatabaseML.getInstance().auditEntryDao().getEntriesForDevice(deviceId))
                .doWhenFinished(auditEntries -> callback.result(auditEntries, null))
                .create().start();
    }
}
