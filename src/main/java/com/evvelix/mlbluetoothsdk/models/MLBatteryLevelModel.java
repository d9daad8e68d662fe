package com.evvelix.mlbluetoothsdk.models;

/**
 * A battery reading: the lock's measurement index, when it was measured (epoch seconds) and the
 * level in percent.
 */
public class MLBatteryLevelModel {
    public int index;
    public int timeMeasured;
    public int batteryLevel;
}
