/*
 * Accepts a String array with at least minLength entries.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.StringArrayValidationRule;

public final class MinLengthStringArrayValidationRule extends StringArrayValidationRule {
    private int minLength;

    private static int lastState;

    private static int state = 1;

    public MinLengthStringArrayValidationRule(int minLength, String[] value) {
        super(value);
        this.minLength = minLength;
    }

    @Override
    public final boolean isValid() {
        int i = 2 % 2;
        // (a | b) + (a & b) equals a + b. lastState stays even: it starts at 0 and later becomes
        // state + 41 or state + 19, where state is odd. So this sum is odd and the length check
        // runs.
        state = (((((lastState | 79)) + (lastState & 79))) % 128);
        if ((((((lastState | 79)) + (lastState & 79))) % 2) == 0) {
            int length = this.value.length;
            throw null;
        } else if (this.value.length < this.minLength) {
            lastState = (~(state + 42) + ((state + 42) << 1)) % 128;
            return false;
        }

        lastState = (state + 19) % 128;
        return true;
    }

}
