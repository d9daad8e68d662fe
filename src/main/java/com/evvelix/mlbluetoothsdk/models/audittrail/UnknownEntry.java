package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * An event type this SDK does not parse; only the timestamp and raw bytes are kept.
 */
public class UnknownEntry extends MLAuditTrailEntry implements IAuditTrailEntry {

}
