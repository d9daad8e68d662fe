/*
 * Accepts a String array whose length is at most maxLength.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.StringArrayValidationRule;

public final class MaxLengthStringArrayValidationRule extends StringArrayValidationRule{
    private int maxLength;

    private static int lastState = 1;

    private static int state;

    public MaxLengthStringArrayValidationRule(int maxLength, String[] value) {
        super(value);
        this.maxLength = maxLength;
    }

    @Override
    public final boolean isValid() {
        int i = 2 % 2;
        // (a | b) << 1 minus (a ^ b) equals a + b, so the first call sets state to 1 + 57 = 58.
        state = ((((lastState | 57)) << 1) - (lastState ^ 57)) % 128;
        // A length equal to maxLength passes.
        if (this.value.length > this.maxLength) {
            // This adds 25 to state. On a first call that gives 58 + 25 = 83, which is odd, so
            // false is returned.
            int next = (state ^ 25) + ((state & 25) << 1);
            lastState = next % 128;
            if (next % 2 == 0) {
                ((MaxLengthStringArrayValidationRule) null).superHashCode();
                throw null;
            }
            return false;
        }
        lastState = ((state ^ 21) + ((state & 21) << 1)) % 128;
        state = (((lastState ^ 50) + ((lastState & 50) << 1)) - 1) % 128;
        return true;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
