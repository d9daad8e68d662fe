package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * Demo mode was switched off; no fields past the timestamp.
 */
public class DemoModeDisabled extends MLAuditTrailEntry implements IAuditTrailEntry {

}
