package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The tamper sensor went active; no fields past the timestamp.
 */
public class TamperSensorActive extends MLAuditTrailEntry implements IAuditTrailEntry {

}
