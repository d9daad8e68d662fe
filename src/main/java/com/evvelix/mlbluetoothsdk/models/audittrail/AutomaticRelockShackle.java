package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The shackle relocked by itself; no fields past the timestamp.
 */
public class AutomaticRelockShackle extends MLAuditTrailEntry implements IAuditTrailEntry {

}
