/*
 * Stand-in for the Noke mobile library's service listener (com.noke.nokemobilelibrary, which no registry here
 * serves), written from the app's callers: what NokeDeviceManagerService tells the app about a lock. The
 * service calls it on a thread of its own, not on the main thread.
 */
package com.noke.nokemobilelibrary;

public interface NokeServiceListener {
    void onNokeDiscovered(NokeDevice noke);

    void onNokeConnecting(NokeDevice noke);

    void onNokeConnected(NokeDevice noke);

    void onNokeSyncing(NokeDevice noke);

    void onNokeUnlocked(NokeDevice noke);

    void onNokeShutdown(NokeDevice noke, Boolean isLocked, Boolean didTimeout);

    void onNokeDisconnected(NokeDevice noke);

    void onDataUploaded(int result, String message);

    void onError(NokeDevice noke, int error, String message);

    /** The phone's Bluetooth adapter changed state; only some listeners care. */
    default void onBluetoothStatusChanged(int status) {
    }
}
