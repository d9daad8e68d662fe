package com.evvelix.mlbluetoothsdk.lockstate

/**
 * The locking mechanisms of a product: every product has a primary one, some a secondary one.
 */
enum class MechanismOptions {
    Primary,
    Secondary
}
