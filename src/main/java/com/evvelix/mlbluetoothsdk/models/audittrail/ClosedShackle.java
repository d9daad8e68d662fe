package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The shackle was closed; no fields past the timestamp.
 */
public class ClosedShackle extends MLAuditTrailEntry implements IAuditTrailEntry {

}
