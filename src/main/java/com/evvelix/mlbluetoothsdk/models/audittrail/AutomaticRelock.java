package com.evvelix.mlbluetoothsdk.models.audittrail;

/**
 * The primary lock relocked by itself; no fields past the timestamp.
 */
public class AutomaticRelock extends MLAuditTrailEntry implements IAuditTrailEntry {

}
