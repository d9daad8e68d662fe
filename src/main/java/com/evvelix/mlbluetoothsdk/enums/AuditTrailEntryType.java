/*
 * Maps each audit-trail event kind to its one-byte code, which getValue returns.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum AuditTrailEntryType {
    /**
     * Codes 0x01 through 0x1F are consecutive, one per constant in declaration order.
     */
    FirmwareUpdateInitiated((byte) 0x01),
    FirmwareUpdateCompleted((byte) 0x02),
    TimeStopped((byte) 0x03),
    TimeWritten((byte) 0x04),
    InvalidWirelessAccessAttempt((byte) 0x05),
    InvalidPasscode((byte) 0x06),
    WirelessUnlock((byte) 0x07),
    PasscodeUnlock((byte) 0x08),
    Opened((byte) 0x09),
    Closed((byte) 0x0A),
    AutomaticRelock((byte) 0x0B),
    WirelessUnlockShackle((byte) 0x0C),
    PasscodeUnlockShackle((byte) 0x0D),
    OpenedShackle((byte) 0x0E),
    ClosedShackle((byte) 0x0F),
    AutomaticRelockShackle((byte) 0x10),
    DemoModeEnabled((byte) 0x11),
    DemoModeDisabled((byte) 0x12),
    Lockout((byte) 0x13),
    WirelessLockPrimary((byte) 0x14),
    KeypadLocked((byte) 0x15),
    ThumbturnLocked((byte) 0x16),
    ThumbturnUnlocked((byte) 0x17),
    TamperSensorActivated((byte) 0x18),
    TamperSensorCleared((byte) 0x19),
    BluetoothWakeButtonPressed((byte) 0x1A),
    TemperatureStatus((byte) 0x1B),
    LockResetInitiated((byte) 0x1C),
    ConfigurableTempPasscodeResetInitiated((byte) 0x1D),
    LockResetCompleted((byte) 0x1E),
    ConfigurableTempPasscodeResetCompleted((byte) 0x1F),
    /**
     * Unknown carries 0, which no other constant uses. The enum has no byte-to-constant lookup, so
     * a caller decoding an event must compare codes itself.
     */
    Unknown((byte) 0);

    private final byte value;
    AuditTrailEntryType(byte value) {
        this.value = value;
    }

    public byte getValue() { return value; }
}
