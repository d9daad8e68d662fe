package com.evvelix.mlbluetoothsdk.database.entities;

/**
 * One encounter with a lock kept offline until it can be uploaded: where the phone was, the lock's
 * battery level, when (DateUtility text) and the telemetry region ("NA" or "EU"). id 0 lets the
 * database assign a new key on insert.
 */
public class Encounter {
    public int id;
    public String deviceId;
    public double longitude;
    public double latitude;
    public int batteryLevel;
    public String encounteredOn;
    public String region;
}
