/*
 * Data access for each lock's last uploaded audit trail index: insert, update, clear by id, update
 * by device id, and read one device's counter.
 */
package com.evvelix.mlbluetoothsdk.database.dao;

import com.evvelix.mlbluetoothsdk.database.entities.LockCounter;

public interface LockCounterDao {
    void insertLockCounter(LockCounter lockCounter);

    void updateLockCounter(LockCounter lockCounter);

    void clearCounterForId(String id);

    void updateLockCounterForDeviceId(String deviceId, int auditTrailCounter, long checkedDate);

    LockCounter getCounterForDevice(String id);
}
