/*
 * Temperature event levels with byte codes 0 to 2.
 */
package com.evvelix.mlbluetoothsdk.enums;

import java.util.Arrays;

public enum MLTemperatureEventType {
    low((byte) 0x00),
    normal((byte) 0x01),
    high((byte) 0x02);
    private final byte value;

    MLTemperatureEventType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Linear search over the constants; an unmatched byte such as 0x03 returns null.
     */
    public static MLTemperatureEventType of(byte value) {
        return Arrays.stream(values()).filter(it -> it.value == value).findFirst().orElse(null);
    }
}
