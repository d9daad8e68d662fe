package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;

/**
 * An audit trail entry as the upload and delegate code see it.
 */
public interface IAuditTrailEntry {
    AuditTrailEntryType getType();

    byte getEventId();

    byte[] getBytes();

    void setEventIndex(Integer eventIndex);

    void setFirmwareCounter(Integer firmwareCounter);
}
