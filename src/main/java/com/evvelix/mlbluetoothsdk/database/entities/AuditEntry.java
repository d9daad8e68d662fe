/*
 * Plain holder for one audit record read from a lock.
 */
package com.evvelix.mlbluetoothsdk.database.entities;

public class AuditEntry {
    public int deviceLogCounter;
    public int firmwareCounter;
    public byte eventId;
    public byte[] eventData;
    public String region;
    public String deviceId;
}
