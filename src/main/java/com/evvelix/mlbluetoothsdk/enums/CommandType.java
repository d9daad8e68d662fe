/*
 * Command kinds, each paired with an int code that getValue returns.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum CommandType {

    /**
     * Codes 0 to 23 are consecutive in declaration order.
     */
    Disconnect(0),
    KeepAlive(1),
    WriteAuthenticatedMemory(2),
    ReadMemory(3),
    WriteMemory(4),
    ReadPrimaryLockState(5),
    ReadBatteryLevel(6),
    ReadTemperature(7),
    UnlockPrimaryLock(8),
    ReadTime(9),
    WriteTime(10),
    NudgeTime(11),
    ReadAuditTrail(12),
    ReadAuditTrailEventIndex(13),
    ReadSecondaryLockState(14),
    UnlockSecondaryLock(15),
    ClearSecondaryPasscode(16),
    ClearAllSecondaryPasscodes(17),
    EnableDemoMode(18),
    DisableDemoMode(19),
    WriteAuthenticatedMemory32(20),
    ReadMemory32(21),
    WriteMemory32(22),
    LockPrimaryLock(23),
    /**
     * These five sit apart at 251 to 255, at the top of the unsigned byte range.
     */
    DisableGPS(251),
    ReceiveAuditEvents(252),
    ResetKeys(253),
    EnableTelemetry(254),
    FWUpdate(255),
    ;

    private final int value;

    CommandType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
