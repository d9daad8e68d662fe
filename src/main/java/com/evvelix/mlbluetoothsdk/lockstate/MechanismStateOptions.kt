package com.evvelix.mlbluetoothsdk.lockstate

/**
 * The value behind each MechanismState.
 */
enum class MechanismStateOptions {
    Unknown,
    Locked,
    PendingUnlock,
    PendingRelock,
    Open,
    OpenLocked,
    Unlocked
}
