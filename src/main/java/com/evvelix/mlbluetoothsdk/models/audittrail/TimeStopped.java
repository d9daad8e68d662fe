package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The lock clock stopped; the entry has no fields past the timestamp.
 */
public class TimeStopped extends MLAuditTrailEntry implements IAuditTrailEntry {

}
