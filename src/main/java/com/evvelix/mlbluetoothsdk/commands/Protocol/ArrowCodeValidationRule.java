/*
 * Accepts a direction code held as a string array only when its first element is "U" and every
 * element is exactly one of "U", "L", "D" or "R"; the static counters never affect the result.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import com.evvelix.mlbluetoothsdk.validation.StringArrayValidationRule;

public final class ArrowCodeValidationRule extends StringArrayValidationRule {
    private static int stateIndex = 0;
    private static int stateValue = 1;

    public ArrowCodeValidationRule(String[] value) {
        super(value);
    }

    @Override
    public final boolean isValid() {
        // value needs at least one element, since an empty array throws
        // ArrayIndexOutOfBoundsException at value[0].
        stateIndex = (stateValue + 73) % 128;
        // The code has to start with an "U".
        if (!this.value[0].equals("U")) {
            stateValue = (stateIndex + 53) % 128;
            return false;
        }
        String[] strArr = this.value;
        int length = strArr.length;
        stateValue = (stateIndex + 25) % 128;
        int i2 = 0;
        while (i2 < length) {
            stateIndex = (stateValue + 37) % 128;
            // matches must match the whole element, so "UL" or "" fail; {"U","R","D"} passes,
            // {"U","X"} fails here.
            if (!strArr[i2].matches("U|L|D|R")) {
                stateValue = (stateIndex + 23) % 128;
                return false;
            }
            i2++;
            stateIndex = (stateValue + 49) % 128;
        }
        stateValue = (stateIndex + 17) % 128;
        return true;
    }
}
