package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * Demo mode was switched on; no fields past the timestamp.
 */
public class DemoModeEnabled extends MLAuditTrailEntry implements IAuditTrailEntry {

}
