package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The wake button was pressed; no fields past the timestamp.
 */
public class BluetoothWakeButtonPressed extends MLAuditTrailEntry implements IAuditTrailEntry {

}
