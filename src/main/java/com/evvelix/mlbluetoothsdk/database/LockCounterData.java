/*
 * Tracks an audit-trail counter row for each device ID. getLockCounter reads the row in the
 * background; when none exists, it builds one starting at 0, stores it and returns it.
 * updateLockCounterAuditTrailIndex later overwrites the index and stamps the current time, and
 * clearLockCounter removes the device's row. All DAO calls go through the shared DatabaseML
 * instance.
 */
package com.evvelix.mlbluetoothsdk.database;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.database.dao.LockCounterDao;
import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;

import java.util.Date;

public class LockCounterData {

    /**
     * Read once, when the class initializes, so DatabaseML.getDb must have run before any member
     * of this class is first used. The methods below fetch the DAO again on each call instead of
     * using this field.
     */
    public static LockCounterDao lockCounterDao = DatabaseML.getInstance().lockCounterDao();

    public static void getLockCounter(final String deviceId, final MLCommandCallback<LockCounter> callback){
        new AsyncJob.AsyncJobBuilder<LockCounter>()
                .doInBackground(() -> DatabaseML.getInstance().lockCounterDao().getCounterForDevice(deviceId))
                .doWhenFinished(lockCounter -> {
                    if(lockCounter != null){
                        callback.result(lockCounter, null);
                    } else {
                        // No stored counter yet: create one, persist it and then hand it back, so
                        // a later update of the caller finds the stored row.
                        final LockCounter newLockCounter = buildLockCounter(deviceId);
                        DatabaseML.getInstance().lockCounterDao().insertLockCounter(newLockCounter);
                        callback.result(newLockCounter, null);
                    }
                })
                .create().start();
    }

    /**
     * Starts a device at audit-trail index 0, with lastCheckedDate set to the current time in
     * epoch milliseconds. Nothing is stored here; the caller persists the result.
     */
    public static LockCounter buildLockCounter(String deviceId){
        LockCounter counter = new LockCounter();
        counter.deviceId = deviceId;
        counter.auditTrailCounter = 0;
        counter.lastCheckedDate = new Date().getTime();
        return counter;
    }

    /**
     * The timestamp is taken inside the job, so it records when the update runs rather than when
     * this method was called.
     */
    public static void updateLockCounterAuditTrailIndex(final String deviceId, final int index){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().lockCounterDao()
                .updateLockCounterForDeviceId(deviceId, index, new Date().getTime()));
    }

    public static void insertLockCounter(final LockCounter counter){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().lockCounterDao().insertLockCounter(counter));
    }

    public static void clearLockCounter(final String deviceId){
        AsyncJob.doInBackground(() -> DatabaseML.getInstance().lockCounterDao().clearCounterForId(deviceId));
    }
}
