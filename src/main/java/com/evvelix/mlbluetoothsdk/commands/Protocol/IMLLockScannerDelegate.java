package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Shared state of GattCallback's UUID decoder: didDiscoverDevice is the lock it holds,
 * IMLLockScannerDelegate and BuildConfig the counters it steps with while holding it.
 */
public final class IMLLockScannerDelegate {
    public static final Object didDiscoverDevice = new Object();
    public static int IMLLockScannerDelegate;
    public static int BuildConfig;

    /**
     * The decoding core of the GATT UUIDs. It is hidden and not in this tree, and the encoded UUIDs
     * are blank, so it decodes nothing.
     */
    public static char[] didDiscoverDevice(long key, char[] encoded, int offset) {
        throw new UnsupportedOperationException("The GATT UUID decoder is hidden and not in this tree");
    }
}
