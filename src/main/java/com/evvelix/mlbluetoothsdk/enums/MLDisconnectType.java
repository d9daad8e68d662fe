/*
 * Disconnect options, each with the byte code that getValue returns.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum MLDisconnectType {
    None((byte) 0x00),
    PreventAdvertising((byte) 0x01),
    ClearKeypad((byte) 0x02),
    /**
     * Both is 0x03, the bitwise OR of 0x01 and 0x02.
     */
    Both((byte) 0x03);

    private byte value;
    MLDisconnectType(byte b) {
        this.value = b;
    }

    public byte getValue() {
        return value;
    }
}
