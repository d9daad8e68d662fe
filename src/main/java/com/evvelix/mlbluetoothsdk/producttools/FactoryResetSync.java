/*
 * Tracks whether a factory reset is active or within a five-second delay window, and relays
 * cancellation to callbacks. markFactoryResetDelayBeginTime and markFactoryResetDelayEndTime each
 * open a new window and set or clear the active flag; isInFactoryReset is true while either holds.
 * Cancelling takes two calls: tryCancel stores the request's callback, and confirmCanceled answers
 * it and then fails the reset's own callback.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.enums.FactoryResetExceptionType;
import com.evvelix.mlbluetoothsdk.errors.FactoryResetException;

import java.util.Date;

public class FactoryResetSync {

    private boolean factoryResetActive;
    private Date delayEndTime;
    private boolean canceled;
    private MLCommandCallback<String> callback;
    private MLCommandCallback<String> pendingCancelCallback;

    public FactoryResetSync(){
        factoryResetActive = false;
        delayEndTime = null;
        canceled = false;
    }

    public FactoryResetSync(MLCommandCallback<String> factoryResetCallback){
        delayEndTime = null;
        canceled = false;
        callback = factoryResetCallback;
        factoryResetActive = true;
    }


    public void markFactoryResetDelayBeginTime() {
        canceled = false;
        // Opens a window of 5000 ms: marked at t, isInFactoryResetDelay stays true until t + 5000.
        delayEndTime = new Date(new Date().getTime() + 5000);
        factoryResetActive = true;
    }

    public void markFactoryResetDelayEndTime() {
        delayEndTime = new Date(new Date().getTime() + 5000);
        factoryResetActive = false;
    }

    public void markFactoryResetEnd() {
        factoryResetActive = false;
    }


    public boolean isInFactoryResetDelay() {

        // With no mark yet made there is no window, so the answer is false.
        if (delayEndTime != null)
            if (new Date().before(delayEndTime)) {
                return true;
            }

        return false;
    }

    public boolean isInFactoryReset() {

        if (factoryResetActive || isInFactoryResetDelay()) {
            return true;
        }

        return false;
    }

    public void failFactoryReset() {
        factoryResetActive = false;
        if (callback != null)
        {
            callback.result(null, new FactoryResetException(FactoryResetExceptionType.Canceled));
        }
    }

    public boolean isFactoryResetCanceled() {
        return canceled;
    }

    public void tryCancel(MLCommandCallback<String> callback) {
        canceled = true;
        pendingCancelCallback = callback;
    }

    public void confirmCanceled()
    {
        if (pendingCancelCallback != null) {
            pendingCancelCallback.result("Canceled", null);
            // Runs only with a pending cancel request; the canceller is told first, then the reset
            // callback gets a Canceled exception.
            failFactoryReset();
        }
    }
}
