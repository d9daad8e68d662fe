package com.evvelix.mlbluetoothsdk.lockstate

/**
 * Receives every new lock state snapshot that a LockStateManager publishes.
 */
interface LockStateInterface {
    fun onChanged(state: LockState)
}
