/*
 * Accepts an Integer that is at least a configured minimum. A null value throws when it is read.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.IntegerValidationRule;

public final class MinIntegerValidationRule extends IntegerValidationRule{
    private int minimum;

    private static int lastState = 1;

    private static int state;

    public MinIntegerValidationRule(int minimum, Integer value) {
        super(value);
        this.minimum = minimum;
    }

    @Override
    public final boolean isValid() {
        int i = 2 % 2;
        // This equals lastState + 70 - 1. lastState is never written in this class, so it stays 1
        // and this gives 70, which is even, so the minimum check runs.
        state = (((((lastState | 70)) << 1) - (lastState ^ 70)) - 1) % 128;
        if ((((((lastState | 70)) << 1) - (lastState ^ 70)) - 1) % 2 != 0) {
            this.value.intValue();
            ((MinIntegerValidationRule) null).superHashCode();
            throw null;
        }
        // The comparison is strict, so a value equal to minimum passes.
        if (this.value.intValue() < this.minimum) {
            state = ((((lastState & 3) | (lastState ^ 3)) << 1) - (lastState ^ 3)) % 128;
            return false;
        }
        // low | high equals lastState | 39 and low ^ high equals lastState ^ 39, so the next line
        // yields lastState + 39.
        int low = lastState & 39;
        int high = (lastState ^ 39) | low;
        state = (((low | high) << 1) - (low ^ high)) % 128;
        state = (lastState + 49) % 128;
        return true;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
