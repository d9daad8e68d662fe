package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The thumbturn unlocked the door; no fields past the timestamp.
 */
public class ThumbturnUnlocked extends MLAuditTrailEntry implements IAuditTrailEntry {

}
