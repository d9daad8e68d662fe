/*
 * Kinds of invalid passcode, each with byte code 0, 1 or 2.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum MLInvalidPasscodeType {
    MasterOrPrimary((byte) 0),
    Temporary((byte) 1),
    Intdeterminite((byte) 2);

    private byte value;
    MLInvalidPasscodeType(byte b) {
        this.value = b;
    }

    public byte getValue() {
        return value;
    }
}
