/*
 * Rejects a numeric code, held as a string array, whose first element is "0", and accepts anything
 * else without checking the remaining elements.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.StringArrayValidationRule;

public final class NumberCodeValidationRule extends StringArrayValidationRule {
    private static int stateIndex = 0;
    private static int stateValue = 1;

    public NumberCodeValidationRule(String[] value) {
        super(value);
    }

    @Override
    public final boolean isValid() {
        // stateValue is never written in this class, so i is 80, which is even, and the test
        // always reads value[0]; an empty array throws there.
        int i = stateValue + 79;
        stateIndex = i % 128;
        // A code starting with "0" is rejected.
        if (i % 2 != 0 ? value[1].equals("0") : value[0].equals("0")) {
            stateIndex = (stateValue + 55) % 128;
            return false;
        }
        // These counter updates do not affect the result.
        int current = stateValue;
        stateIndex = (current + 9) % 128;
        stateIndex = (current + 117) % 128;
        return true;
    }
}
