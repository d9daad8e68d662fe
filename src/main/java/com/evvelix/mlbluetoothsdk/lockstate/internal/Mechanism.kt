/*
 * Tracks one lock mechanism's unlock, open, pending and countdown flags, folds them through
 * build() into a MechanismState, and calls onChange only when that result differs from the last
 * stored one. Commands set the pending flags and call setUnlocked or failUnlock, while device
 * readings arrive through didStateChange. Two timers posted to LockStateManager's timer thread
 * step the relock countdown down and end the awaitingConnect window that lets a closed, locked
 * mechanism read as Locked.
 */
package com.evvelix.mlbluetoothsdk.lockstate.internal

import android.os.CountDownTimer
import android.os.Handler
import com.evvelix.mlbluetoothsdk.lockstate.MechanismState
import com.evvelix.mlbluetoothsdk.lockstate.Visibility

internal class Mechanism {
  /**
   * Setting either pending flag to true notifies at once; setting it to false does not, so
   * clearing it relies on a later notifyStateIfChanged call.
   */
  var pendingUnlock = false
    set(value) {
      field = value
      if (value) {
        notifyStateIfChanged()
      }
    }
  var pendingRelock = false
    set(value) {
      field = value
      if (value) {
        notifyStateIfChanged()
      }
    }
  var unlocked = false
  private var countdownTimer: CountDownTimer? = null
  var countdown: Int = 0
    private set
  var open: Boolean = false
    private set
  var mechanismState: MechanismState = MechanismState.Unknown
  internal var visibility: Visibility = Visibility.Unknown
    set(value) {
      field = value
      notifyStateIfChanged()
    }
  internal var onChange: (MechanismState) -> Unit = {}
  private var connectedTimer: LockStateCounter? = null
  /**
   * Stays true from each startConnectWait until the connected timer's remaining time reaches
   * ONE_SECOND, and only while it is true can build() report Locked.
   */
  private var awaitingConnect: Boolean = false

  data class UnlockedAndOpen(val unlocked: Boolean, val open: Boolean)

  internal fun setUnlocked(relockDelay: Int) {
    pendingUnlock = false
    unlocked = true
    countdown = relockDelay
    /**
     * A delay of 0 starts no countdown and notifies at once; while visible the mechanism then reads
     * as Unlocked(0).
     */
    if (relockDelay > 0) {
      // Cancels any running countdown, so two timers never decrement the same field.
      countdownTimer?.cancel()
      Handler(LockStateManager.timerThreads().looper).post {
        startCountdown()
      }
    } else {
      notifyStateIfChanged()
    }
  }

  internal fun failUnlock() {
    pendingUnlock = false
    notifyStateIfChanged()
  }

  /**
   * Returns true only when build() differs from mechanismState after the update; by then
   * startConnectWait has already stored and reported its own build result through
   * notifyStateIfChanged.
   */
  internal fun didStateChange(newState: UnlockedAndOpen?, inBootloaderMode: Boolean = false): Boolean {
    if (newState == null) {
      if (inBootloaderMode) {
        startConnectWait()
      }
      return false
    }
    // An open door or a locked reading ends a running relock countdown early and resets it to
    // zero.
    if (unlocked && (newState.open || !newState.unlocked)) {
      countdownTimer?.cancel()
      countdown = 0
    }
    if (pendingRelock && !newState.unlocked) {
      pendingRelock = false
    }
    unlocked = newState.unlocked
    open = newState.open

    startConnectWait()

    val state = build()
    if (mechanismState != state) {
      mechanismState = state
      return true
    }
    return false
  }

  private fun startCountdown() {
    // Example with countdown 3: the ticks see remaining 4, 3, 2 and 1, so countdown reads 3, 2, 1
    // and 0, and the timer cancels at 0, holding the full value for the first second.
    var remaining = countdown + 1
    countdownTimer = object : CountDownTimer((countdown + 1) * 1000L, 1000) {
      override fun onTick(millisUntilFinished: Long) {
        if (remaining == countdown && countdown > 0) {
          countdown--
        }
        remaining--
        notifyStateIfChanged()
        if (countdown <= 0) {
          cancel()
        }
      }

      override fun onFinish() {}
    }.start()
  }

  private fun startConnectWait() {
    awaitingConnect = true
    notifyStateIfChanged()

    Handler(LockStateManager.timerThreads().looper).post {
      restartConnectedTimer()
    }
  }

  private fun restartConnectedTimer() {
    connectedTimer?.cancel()
    connectedTimer = object : LockStateCounter(7000L) {
      // Clears the flag shortly before the timer runs out.
      override fun onTick(millisUntilFinished: Long) {
        if (millisUntilFinished <= ONE_SECOND) {
          awaitingConnect = false
          notifyStateIfChanged()
        }
      }

      override fun onFinish() {}
    }.start() as LockStateCounter
  }

  fun build(): MechanismState {
    return when (visibility) {
      Visibility.Unknown -> if (unlocked && !open && countdown != 0) {
        MechanismState.Unlocked(countdown)
      } else {
        MechanismState.Unknown
      }
      // Checks run in priority order, so the pending flags win over sensor readings and an open
      // door wins over an unlock countdown.
      Visibility.Visible ->
        if (pendingUnlock) MechanismState.PendingUnlock
        else if (pendingRelock) MechanismState.PendingRelock
        else if (open && !unlocked) MechanismState.OpenLocked
        else if (open) MechanismState.Open
        else if (unlocked && !open) MechanismState.Unlocked(countdown)
        else if (!awaitingConnect) MechanismState.Unknown
        else if (!unlocked && !open) MechanismState.Locked
        else MechanismState.Unknown
    }
  }

  internal fun notifyStateIfChanged() {
    val state = build()
    if (mechanismState != state) {
      mechanismState = state
      onChange(state)
    }
  }
}
