package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The primary lock was opened; no fields past the timestamp.
 */
public class Opened extends MLAuditTrailEntry implements IAuditTrailEntry {

}
