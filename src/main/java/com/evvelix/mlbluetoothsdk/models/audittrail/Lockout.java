package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The keypad locked out after wrong passcodes; no fields past the timestamp.
 */
public class Lockout extends MLAuditTrailEntry implements IAuditTrailEntry {

}
