/*
 * Static connect state, disconnect code and retry count, shared with an object to synchronize on.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

public final class ConnectionState {
    public static int connectState;
    public static int disconnectCode;
    public static int retryCount;
    public static final Object LOCK = new Object();
}
