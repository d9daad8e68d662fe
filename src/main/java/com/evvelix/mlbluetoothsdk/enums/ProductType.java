/*
 * Kinds of lock hardware the SDK distinguishes.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum ProductType {
    indoorPadlock,
    outdoorPadlock,
    wallMountLockBox,
    portableLockBox,
    relay,
    highSecurityPadlock,
    deadbolt,
}
