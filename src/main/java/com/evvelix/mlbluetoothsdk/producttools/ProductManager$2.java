package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.utility.Logger;

/**
 * The result object is ignored. Only a non-null exception has any effect, and it is logged.
 */
final class ProductManager$2 implements MLCommandCallback {
    // Bookkeeping counters updated along each path.
    private static int state = 1;
    private static int step;

    @Override
    public final void result(Object obj, Exception exc) {
        int i = 2 % 2;
        int current = step;
        int i1 = current ^ 0x41;
        int i2 = -(-((current & 0x41) << 1));
        // This equals step + 65, so from step 0 state becomes 65.
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        state = i3 % 128;
        int i4 = i3 % 2;
        handleError(exc);
        if (i4 == 0) {
            ((ProductManager$2) null).superHashCode();
            throw null;
        }
    }

    private static void handleError(Exception exception) {
        int i = 2 % 2;
        int current = step;
        int i1 = (current ^ 0x45) + ((current & 0x45) << 1);
        state = i1 % 128;
        l1: {
            if (i1 % 2 == 0) {
                int i2 = 6 / 0;
                if (exception == null) {
                    break l1;
                }
            } else if (exception == null) {
                break l1;
            }
            // A null exception is not logged. The counters below are still updated.
            Logger.debugException(exception);
            int current1 = step;
            int i2 = current1 & 0x69;
            int i3 = (current1 ^ 0x69 | i2) << 1;
            int i4 = -((current1 | 0x69) & ~i2);
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            state = i5 % 128;
            int i6 = i5 % 2;
        }
        int i2 = state;
        // This equals state + 119, reduced mod 128 into step.
        int i3 = ((i2 | 0x77) << 1) - (i2 ^ 0x77);
        step = i3 % 128;
        int i4 = i3 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
