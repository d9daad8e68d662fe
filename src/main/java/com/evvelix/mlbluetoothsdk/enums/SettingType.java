/*
 * Lock settings, each identified by an int code that getValue returns.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum SettingType {
    /**
     * Codes are not consecutive: 0x07 to 0x09, then 0x0D, 0x0F, 0x12 to 0x17, 0x41 and 0x46.
     */
    FirmwareCounter(0x07),
    PublicConfigurationCounter(0x08),
    PrimaryPasscodeCounter(0x09),
    UnlockTimeout(0x0D),
    PrimaryPasscode(0x0F),
    SecondaryPasscodeCounter(0x12),
    SecondaryPasscode1(0x13),
    SecondaryPasscode2(0x14),
    SecondaryPasscode3(0x15),
    SecondaryPasscode4(0x16),
    SecondaryPasscode5(0x17),
    IsDoorPositionSensorEnabled(0x41),
    IsDoorLeftHanded(0x46);

    private final int value;

    SettingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
