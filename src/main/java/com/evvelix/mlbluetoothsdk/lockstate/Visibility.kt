package com.evvelix.mlbluetoothsdk.lockstate

import com.evvelix.mlbluetoothsdk.MLProduct

/**
 * A lock is visible while we keep receiving bluetooth data from it. If a lock stops communicating, then its
 * visibility becomes unknown.
 */
enum class Visibility {
    Visible,
    Unknown;

    companion object {

        /**
         * Resets the visibility timer and sets it to visible again
         */
        @JvmStatic
        fun resetVisibility(product: MLProduct) {
            // The restart is posted to the shared timer thread, so the lock turns visible after
            // this returns, not during the call.
            product.lockState.resetVisibilityTimer()
        }
    }
}
