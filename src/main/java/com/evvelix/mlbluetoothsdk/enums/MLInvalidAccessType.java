/*
 * Reasons for rejected wireless access, each with a byte code from 0 to 6 in declaration order.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum MLInvalidAccessType {
    UnauthenticatedUser((byte) 0),
    InvalidSessiontime((byte) 1),
    Replay((byte) 2),
    UnauthenticatedCommand((byte) 3),
    InvalidAuthenticatedCommandTime((byte) 4),
    NotPermitted((byte) 5),
    NotScheduled((byte) 6);

    private byte value;

    MLInvalidAccessType(byte b) {
        this.value = b;
    }

    public byte getValue() {
        return value;
    }
}
