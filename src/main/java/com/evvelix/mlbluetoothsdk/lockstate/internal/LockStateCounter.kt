/*
 * Counts down on a one-second tick; subclasses must supply onTick, and finishing does nothing.
 */
package com.evvelix.mlbluetoothsdk.lockstate.internal

import android.os.CountDownTimer

internal abstract class LockStateCounter(millisInFuture : Long): CountDownTimer(millisInFuture, ONE_SECOND) {

    abstract override fun onTick(millisUntilFinished: Long)

    override fun onFinish()  {

    }

    companion object {
        const val ONE_SECOND = 1000L
    }
}
