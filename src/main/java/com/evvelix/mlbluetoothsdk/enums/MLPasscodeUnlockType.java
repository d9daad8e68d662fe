package com.evvelix.mlbluetoothsdk.enums;

/**
 * Passcode unlock kinds, each with a byte code returned by getValue.
 */
public enum MLPasscodeUnlockType {
    Master((byte) 0),
    Primary((byte) 1),
    Temporary((byte) 2),
    /**
     * From Secondary on, each code doubles: 4, 8, 16.
     */
    Secondary((byte) 4),
    Demo((byte) 8),
    ConfigurableTemporary((byte) 16);

    private byte value;
    MLPasscodeUnlockType(byte b) {
        this.value = b;
    }

    public byte getValue() {
        return value;
    }
}
