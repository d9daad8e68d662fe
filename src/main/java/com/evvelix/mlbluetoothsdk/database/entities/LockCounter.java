package com.evvelix.mlbluetoothsdk.database.entities;

/**
 * The last audit trail index uploaded for one lock, and when it was stored (epoch milliseconds).
 * id 0 lets the database assign a new key on insert.
 */
public class LockCounter {
    public int id;
    public String deviceId;
    public int auditTrailCounter;
    public long lastCheckedDate;
}
