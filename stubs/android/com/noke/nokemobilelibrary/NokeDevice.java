/*
 * Stand-in for the Noke mobile library's lock handle (com.noke.nokemobilelibrary, which no registry here
 * serves), written from the app's callers: a lock known by its Bluetooth address, with the battery (mV),
 * lock state and session it reports once discovered and connected through NokeDeviceManagerService.
 */
package com.noke.nokemobilelibrary;

public class NokeDevice {
    private final String mac;
    volatile String session;
    volatile int battery;
    volatile int lockState = -1;
    NokeDeviceManagerService service;

    /** name is the one the lock advertises (may be null); the address identifies it. */
    public NokeDevice(String name, String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public String getSession() {
        return session;
    }

    public int getBattery() {
        return battery;
    }

    /** 0 unlocked, 2 unshackled, 3 locked, 4 unshackling, 5 unlocking, 7 locked without magnet. */
    public int getLockState() {
        return lockState;
    }

    /** Sends the unlock commands the server issued for this lock and session over the open connection. */
    public void sendCommands(String commands) {
        service.sendCommands(this, commands);
    }
}
