package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The shackle was opened; no fields past the timestamp.
 */
public class OpenedShackle extends MLAuditTrailEntry implements IAuditTrailEntry {

}
