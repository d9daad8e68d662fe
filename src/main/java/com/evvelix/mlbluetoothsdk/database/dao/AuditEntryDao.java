/*
 * Data access for cached audit entries: bulk insert, single delete, and reads of all entries, one
 * device's entries, or the distinct device ids.
 */
package com.evvelix.mlbluetoothsdk.database.dao;

import com.evvelix.mlbluetoothsdk.database.entities.AuditEntry;

import java.util.List;

public interface AuditEntryDao {
    List<AuditEntry> getAllEntries();

    void delete(AuditEntry entry);

    void insertAll(List<AuditEntry> entries);

    List<String> getDeviceIdList();

    List<AuditEntry> getEntriesForDevice(String deviceId);
}
