package com.evvelix.mlbluetoothsdk.lockstate.internal

import android.os.Handler
import android.os.HandlerThread
import com.evvelix.mlbluetoothsdk.lockstate.LockState
import com.evvelix.mlbluetoothsdk.lockstate.LockStateInterface
import com.evvelix.mlbluetoothsdk.lockstate.MechanismOptions
import com.evvelix.mlbluetoothsdk.lockstate.Visibility
import java.util.function.Consumer

/**
 * Maintains all the various states of a lock. This class is used only within the context of the SDK. The outside
 * client should never reference this.
 */
class LockStateManager @JvmOverloads internal constructor(private val port: LockStateInterface,
                       private val primaryMechanism: Mechanism = Mechanism(),
                       private val secondaryMechanism: Mechanism = Mechanism()) {

    private var keypadActive = false
    private var isTampered = false
    private var isJammed = false

    /**
     * The current visibility of the device.
     */
    private var visibility = Visibility.Unknown
    /**
     * This timer is used to track when the state starts to go stale. If we do not receive any notifications from
     * the state within the given time interval, the visibility falls back to unknown.
     */
    private var visibilityTimer: LockStateCounter? = null
    private var isInBootloader: Boolean = false

    private val stateListener = Consumer<LockState> { s -> port.onChanged(s) }

    /**
     * The first snapshot goes out before the mechanism callbacks are wired, so it never races a
     * mechanism change.
     */
    init {

        // Send our first value out so an initial state gets set
        port.onChanged(value())

        // Detect changes when they occur so that we can keep the LockStatePort updated. This must be called as part
        // of our init because if there is no callbacks, then we never receive state changes.
        primaryMechanism.onChange = { stateListener.accept(value()) }
        secondaryMechanism.onChange = { stateListener.accept(value()) }
    }

    /**
     * Applies a new visibility state onto all our state components.
     */
    private fun applyVisibility(newVisibility: Visibility) {

        // Mechanisms always receive the new visibility, but the port is notified only on a real
        // change. Repeated Visible resets stay silent.
        val hasChanged = this.visibility != newVisibility

        this.visibility = newVisibility
        primaryMechanism.visibility = newVisibility
        secondaryMechanism.visibility = newVisibility

        if (hasChanged) {
            stateListener.accept(value())
        }
    }

    /**
     * Takes a read only state of the lock at a point in time.
     */
    fun value(): LockState {
        return LockState(visibility,
                         primaryMechanism.mechanismState,
                         secondaryMechanism.mechanismState,
                         keypadActive,
                         isTampered,
                         isJammed)
    }

    /**
     * Resets the visibility timer. If one exists, than it will first be invalidated out. The restart runs on the
     * timer thread.
     */
    internal fun resetVisibilityTimer() {
        // The timer is built inside the posted block, so CountDownTimer binds its ticks to this
        // looper. Ticks and restarts then share one thread.
        Handler(timerThreads().looper)
                .post {
                    this.restartVisibilityTimer()
                }
    }

    /**
     * Restarts the visibility timer and marks the lock as visible.
     *
     * More info on (TIME_OUT).
     */
    private fun restartVisibilityTimer() {

        // A single timer is reused. Cancelling first drops the old countdown, and start() then
        // runs a full TIME_OUT again.
        if(visibilityTimer == null) {
            visibilityTimer = object : LockStateCounter(TIME_OUT * LockStateCounter.ONE_SECOND){

                override fun onTick(millisUntilFinished: Long) {
                    // Fall back to unknown during the last second of the time out
                    if (millisUntilFinished <= ONE_SECOND) {
                        applyVisibility(Visibility.Unknown)
                    }
                }
            }
        }
        visibilityTimer?.cancel()
        applyVisibility(Visibility.Visible)

        if(visibilityTimer == null ) {
            visibilityTimer = object : LockStateCounter(TIME_OUT * LockStateCounter.ONE_SECOND){

                override fun onTick(millisUntilFinished: Long) {
                    // Fall back to unknown during the last second of the time out
                    if (millisUntilFinished <= ONE_SECOND) {
                        applyVisibility(Visibility.Unknown)
                    }
                }
            }
        }

        visibilityTimer?.start()
    }

    /**
     * Updates the state with information that we received from the device. isTampered and isJammed are optional.
     *
     * Every value is checked and applied, and one snapshot goes out if any of them changed.
     */
    internal fun update(primaryUpdate: Mechanism.UnlockedAndOpen?,
               secondaryUpdate: Mechanism.UnlockedAndOpen?,
               keypadActive: Boolean,
               isTampered: Boolean = false,
               isJammed: Boolean = false) {

        // A caller that omits isTampered or isJammed passes false, which can clear a flag that was
        // set earlier.
        var didChangeState = false

        if (this.keypadActive != keypadActive) {
            didChangeState = true
            this.keypadActive = keypadActive
        }

        if (primaryMechanism.didStateChange(primaryUpdate)) {
            didChangeState = true
        }

        if (secondaryMechanism.didStateChange(secondaryUpdate)) {
            didChangeState = true
        }

        if(this.isJammed != isJammed) {
            didChangeState = true
            this.isJammed = isJammed
        }

        if(this.isTampered != isTampered) {
            didChangeState = true
            this.isTampered = isTampered
        }

        // If the device was in the bootloader before and moved out of it.
        isInBootloader = false

        // The port receives at most one snapshot per update, however many fields differed.
        if (didChangeState) {
            stateListener.accept(value())
        }
    }

    /**
     * Informs the state manager the device has changed over to the bootloader.
     */
    internal fun transitionToBootloader() {
        // The old flag is read before it is set, so repeated bootloader notices notify only once.
        // update() clears the flag, so the next entry notifies again.
        val wasInBootloader = this.isInBootloader
        primaryMechanism.didStateChange(null, true)
        secondaryMechanism.didStateChange(null, true)
        this.isInBootloader = true

        // Notify the state listener only when first entering the bootloader.
        if(!wasInBootloader) {
            stateListener.accept(value())
        }
    }

    /**
     * Transitions a feature over to unlocking mode. This typically occurs almost immediately before an unlock command
     * is sent to the lock. Once the command is sent and received, a pending unlock should be setup to wait for an
     * unlock.
     */
    fun transitionPendingUnlocked(which: MechanismOptions) {
        when(which) {
            MechanismOptions.Primary -> primaryMechanism.pendingUnlock = true
            MechanismOptions.Secondary -> secondaryMechanism.pendingUnlock = true
        }
    }

    /**
     * Marks the primary mechanism as waiting for a relock.
     */
    fun transitionPendingRelock() {
        primaryMechanism.pendingRelock = true
    }

    /**
     * Transitions a feature over to unlocked with the given relock delay, but only if it is pending an unlock.
     */
    fun transitionUnlocked(which: MechanismOptions, relockDelay: Int) {
        // If the mechanism is not pending an unlock, the report is ignored.
        // transitionPendingUnlocked has to run first.
        when(which) {
            MechanismOptions.Primary -> if (primaryMechanism.pendingUnlock) {
                primaryMechanism.setUnlocked(relockDelay)
            }
            MechanismOptions.Secondary -> if (secondaryMechanism.pendingUnlock) {
                secondaryMechanism.setUnlocked(relockDelay)
            }
        }
    }

    /**
     * Transitions a feature back to its original state. This is primarily called when an unlock fails and was not
     * transitioned via a pending unlock (it skipped it).
     */
    fun transitionCancelPendingUnlock(which: MechanismOptions) {
        when(which) {
            MechanismOptions.Primary -> primaryMechanism.failUnlock()
            MechanismOptions.Secondary -> secondaryMechanism.failUnlock()
        }
    }

    /**
     * Provides an output of the current variables to make it easier to track to why or how the state transitioned
     * the way it did.
     */
    override fun toString(): String {
        return "KeypadActive: $keypadActive " +
                "Visibility: $visibility " +
                "Primary: ${primaryMechanism.mechanismState} " +
                "Secondary: ${secondaryMechanism.mechanismState} " +
                "IsTampered: $isTampered " +
                "IsJammed: $isJammed"
    }

    companion object {

        /**
         * The time out controls how long the state manager waits before it will change the visibility over to
         * unknown.
         *
         * The time is in seconds. When we use it, we turn it into a millisecond value.
         */
        const val TIME_OUT = 7

        /**
         * Used for all timers that are created within this class
         */
        private var timerThread : HandlerThread? = null

        /**
         * One thread is shared by every manager. A new one is started only when none exists or the
         * previous one has exited.
         */
        @JvmStatic
        fun timerThreads() : HandlerThread {
            val thread = timerThread
            if(thread == null || !thread.isAlive) {
                timerThread = HandlerThread("LockStateTimers").apply { start() }
            }

            // Non-null here because the field was assigned above whenever it was missing or dead.
            return timerThread!!
        }
    }
}
