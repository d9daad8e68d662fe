package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;

/**
 * One raw audit record as read from the lock or the local store, before MLAuditTrailEntry.of
 * parses it.
 */
public class BasicEntry {
    public AuditTrailEntryType eventType;
    public int auditIndex;
    public byte[] data;
    public int dataLength;
}
