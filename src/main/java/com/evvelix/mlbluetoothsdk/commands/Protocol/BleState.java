/*
 * Static state character and code, shared with an object to synchronize on.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

public final class BleState {
    public static char stateChar;
    public static int stateCode;
    public static final Object LOCK = new Object();
}
