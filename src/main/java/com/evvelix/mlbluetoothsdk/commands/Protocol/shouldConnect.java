package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Shared state of the string decoders in didFailToConnect and TemporaryMemoryMap: BuildConfig is
 * the lock they hold, IMLLockScannerDelegate the index they step with while holding it.
 */
public final class shouldConnect {
    public static final Object BuildConfig = new Object();
    public static int IMLLockScannerDelegate;
}
