package com.evvelix.mlbluetoothsdk.online.enums;

/**
 * What a web API download or confirmation is for.
 */
public enum UpdateType {
    Firmware,
    FactoryReset
}
