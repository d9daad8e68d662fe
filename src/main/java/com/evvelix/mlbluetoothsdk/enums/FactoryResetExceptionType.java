/*
 * Kinds of failure a factory reset can end with.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum FactoryResetExceptionType {
    Unknown,
    PhoneBatteryLow,
    LockBatteryLow,
    Offline,
    DownloadError,
    AcknowledgementError,
    Canceled,
    SessionNotInitiated;
}
