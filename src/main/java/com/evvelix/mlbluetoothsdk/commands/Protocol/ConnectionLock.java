package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Provides one shared monitor object and a mutable static counter for other code to use.
 */
public final class ConnectionLock {
    public static final Object LOCK = new Object();
    public static int stateIndex = 0;
}
