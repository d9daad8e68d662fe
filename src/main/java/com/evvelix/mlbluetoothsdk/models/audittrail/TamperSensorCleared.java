/*
 * Audit event with no fields beyond those set by the base factory; it inherits the default parse.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

public class TamperSensorCleared extends MLAuditTrailEntry implements IAuditTrailEntry {

}
