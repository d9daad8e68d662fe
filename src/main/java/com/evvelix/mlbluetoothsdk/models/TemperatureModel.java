package com.evvelix.mlbluetoothsdk.models;

/**
 * A temperature reading: the lock's measurement index, when it was measured (epoch seconds) and
 * the temperature in degrees Celsius.
 */
public class TemperatureModel {
    public int index;
    public int timeMeasured;
    public int temperature;
}
