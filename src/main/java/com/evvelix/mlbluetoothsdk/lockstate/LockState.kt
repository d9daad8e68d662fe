/*
 * Holds a read-only snapshot of a lock: its visibility, primary and secondary mechanism states,
 * and keypad, tamper and jam flags. Two snapshots are equal only when all six fields match, and
 * hashCode mixes the same six fields, so equal snapshots hash alike.
 */
package com.evvelix.mlbluetoothsdk.lockstate

class LockState(val visibility: Visibility,
                val primary: MechanismState,
                val secondary: MechanismState,
                val keypadActive: Boolean,
                val isTampered: Boolean,
                val isJammed: Boolean) {

    /**
     * True only for Visible; Unknown reads as false.
     */
    val isVisible: Boolean
        get() = this.visibility == Visibility.Visible

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is LockState) {
            return false
        }

        if (this.visibility != other.visibility) {
            return false
        }

        // Mechanism states use MechanismState.equals, so two Unlocked states also need equal
        // countdowns.
        if (this.primary != other.primary) {
            return false
        }

        if (this.secondary != other.secondary) {
            return false
        }

        if (this.keypadActive != other.keypadActive) {
            return false
        }

        if (this.isTampered != other.isTampered) {
            return false
        }

        return this.isJammed == other.isJammed
    }

    override fun hashCode(): Int {
        var result = visibility.hashCode()
        result = 31 * result + primary.hashCode()
        result = 31 * result + secondary.hashCode()
        result = 31 * result + keypadActive.hashCode()
        result = 31 * result + isTampered.hashCode()
        result = 31 * result + isJammed.hashCode()
        return result
    }
}
