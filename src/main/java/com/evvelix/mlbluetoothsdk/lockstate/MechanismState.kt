package com.evvelix.mlbluetoothsdk.lockstate

sealed class MechanismState {

    abstract val value: MechanismStateOptions

    /**
     * Two Unlocked instances are equal only when their countdowns match. An Unlocked never equals
     * a singleton state, and the singletons compare by value.
     */
    override fun equals(other: Any?): Boolean {

        // Validate that we share a type
        if (other == null || other !is MechanismState) {
            return false
        }

        // Unlocked types only have one state - unlocked. By default, we don't track the countdown that goes with
        // it. When we check for equality, it's beneficial to compare the two unlocked countdowns. Otherwise you can
        // never compare two unlocked instances since every check is going to be different due to the timing.
        if (this is Unlocked && (other is Unlocked && this.countdown == other.countdown)) {
            return true
        }

        // For non-unlocked, we primarily only track the state, so let's just compare the values.
        return this !is Unlocked && value == other.value
    }

    /**
     * Every state other than Unlocked returns 0, so 0 alone does not mean a countdown has run out.
     */
    fun countdown():Int {
        if (this is Unlocked){
            return this.countdown
        }
        return 0
    }

    override fun toString(): String {

        val name = this.javaClass.simpleName

        if (this is Unlocked) {
            return  "$name countdown: $countdown"
        }

        return name
    }

    // Instances of the same type share a hash code.
    override fun hashCode(): Int {
        // Hashing by class stays consistent with equals even though countdown is ignored. Unlocked
        // instances with different countdowns just collide.
        return this.javaClass.hashCode()
    }

    object Unknown : MechanismState() {
        override val value = MechanismStateOptions.Unknown
    }

    object Locked : MechanismState() {
        override val value = MechanismStateOptions.Locked
    }

    object PendingUnlock : MechanismState() {
        override val value = MechanismStateOptions.PendingUnlock
    }

    object PendingRelock : MechanismState() {
        override val value = MechanismStateOptions.PendingRelock
    }

    object Open : MechanismState() {
        override val value = MechanismStateOptions.Open
    }

    object OpenLocked: MechanismState() {
        override val value = MechanismStateOptions.OpenLocked
    }

    /**
     * This is a class rather than an object because each unlock carries its own countdown.
     */
    class Unlocked(val countdown: Int) : MechanismState() {
        override val value: MechanismStateOptions
            get() = MechanismStateOptions.Unlocked
    }

}
