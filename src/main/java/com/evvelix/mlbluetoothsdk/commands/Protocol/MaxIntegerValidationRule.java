/*
 * Accepts an Integer that is at most a configured maximum. A null value throws when it is read.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.IntegerValidationRule;

public final class MaxIntegerValidationRule extends IntegerValidationRule{
    private int maxValue;

    private static int lastState;

    private static int state = 1;

    public MaxIntegerValidationRule(int maxValue, Integer value) {
        super(value);
        this.maxValue = maxValue;
    }

    @Override
    public final boolean isValid() {
        int i = 2 % 2;
        // (a | b) << 1 minus (a ^ b) equals a + b. lastState is never written in this class, so it
        // stays 0 and this gives 115, which is odd, so the comparison below runs.
        state = ((((((lastState | 115)) << 1) - (lastState ^ 115))) % 128);
        if ((((((lastState | 115)) << 1) - (lastState ^ 115))) % 2 == 0) {
            this.value.intValue();
            ((MaxIntegerValidationRule) null).superHashCode();
            throw null;
        } else {
            // The bound is inclusive, so a value equal to maxValue passes.
            if (this.value.intValue() <= this.maxValue) {
                state = (lastState + 57) % 128;
                state = ((((((lastState & 3)) << 1) + (lastState ^ 3))) % 128);
                return true;
            }
            state = (((((lastState + 125)) % 128)));
            return false;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
