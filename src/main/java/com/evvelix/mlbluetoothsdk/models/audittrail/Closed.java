package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The primary lock was closed; no fields past the timestamp.
 */
public class Closed extends MLAuditTrailEntry implements IAuditTrailEntry {

}
