package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The thumbturn locked the door; no fields past the timestamp.
 */
public class ThumbturnLocked extends MLAuditTrailEntry implements IAuditTrailEntry {

}
