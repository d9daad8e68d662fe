package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.enums.ValidationState;

final class ProductManager$1 {
    /**
     * Maps each ValidationState ordinal to switch case 1 to 4. A constant missing from the enum at
     * runtime throws NoSuchFieldError and is skipped, so its slot stays 0, which matches no case.
     */
    static final int[] $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState;
    // Bookkeeping counters updated along each path.
    private static int step;
    private static int state;

    static {
        state = 1;
        // Sized from values() at load time, so every current ordinal is a valid index.
        $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState = new int[ValidationState.values().length];
        l1: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState[ValidationState.CommandNotAllowed.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break l1;
            }
            int i = state;
            int i1 = i & 0x23;
            // This equals state + 35. With the initial state of 1, step becomes 36.
            int i2 = ((i | 0x23) & ~i1) - ~(i1 << 1) - 1;
            step = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 2 % 2;
            }
        }
        l2: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState[ValidationState.HardwareDoesNotSupport.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break l2;
            }
            int current = step;
            int i = current & 0x5b;
            // This equals step + 91. From step 36, state becomes 127.
            int i1 = i - ~-(-(current ^ 0x5b | i)) - 1;
            state = i1 % 128;
            int i2 = i1 % 2;
            int i3 = 2 % 2;
        }
        l3: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState[ValidationState.InputNotValid.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break l3;
            }
            int current = step;
            int i = current & 0xf;
            int i1 = (current | 0xf) & ~i;
            int i2 = i << 1;
            int i3 = (i1 & i2) + (i1 | i2);
            state = i3 % 128;
            int i4 = i3 % 2;
            int i5 = 2 % 2;
        }
        l4: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ValidationState[ValidationState.Expired.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break l4;
            }
            int current = step;
            int i = (current & 0x27) + (current | 0x27);
            state = i % 128;
            int i1 = i % 2;
        }
    }
}
