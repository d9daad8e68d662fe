package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.enums.ProductType;

final class TemporaryMemoryMap$4 {
    /**
     * Maps ProductType ordinals to switch case 1 to 7. A type missing from the enum at runtime
     * throws NoSuchFieldError and keeps slot 0, which matches no case.
     */
    static final int[] $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType;
    // Bookkeeping counters updated along each path.
    private static int state;
    private static int step;

    static {
        state = 1;
        // Sized from values(), so every current ordinal is in range. Types not listed stay 0.
        $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType = new int[ProductType.values().length];
        l1: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.indoorPadlock.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break l1;
            }
            int current = step;
            int i = current & 0x2f;
            // This equals step + 47. From step 0, state becomes 47.
            int i1 = i - ~-(-(current ^ 0x2f | i)) - 1;
            state = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 2 % 2;
            }
        }
        l2: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.outdoorPadlock.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
                break l2;
            }
            int current = step;
            int i = current & 0x67;
            // This equals step + 103. From step 0, state becomes 103.
            int i1 = ((current ^ 0x67 | i) << 1) - ((current | 0x67) & ~i);
            state = i1 % 128;
            if (i1 % 2 != 0) {
                int i2 = 2 % 2;
            }
        }
        l3: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.wallMountLockBox.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
                break l3;
            }
            int current = state;
            int i = current & 0x51;
            // This equals state + 81. From 103 the sum is 184, so step becomes 56 after mod 128.
            int i1 = i - ~(current ^ 0x51 | i) - 1;
            step = i1 % 128;
            int i2 = i1 % 2;
            int i3 = 2 % 2;
        }
        l4: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.portableLockBox.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
                break l4;
            }
            int current = state;
            int i = current & 0x45;
            int i1 = (current | 0x45) & ~i;
            int i2 = i << 1;
            // This equals state + 69. From 103 the sum is 172, so step becomes 44.
            int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
            step = i3 % 128;
            if (i3 % 2 == 0) {
                int i4 = 2 % 2;
            }
        }
        l5: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.relay.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
                break l5;
            }
            int current = step;
            int i = (current & ~0x21 | ~current & 0x21) + ((current & 0x21) << 1);
            state = i % 128;
            if (i % 2 != 0) {
                int i1 = 2 % 2;
            }
        }
        l6: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.highSecurityPadlock.ordinal()] = 6;
            } catch (NoSuchFieldError e) {
                break l6;
            }
            int current = step;
            // This equals step + 101. From step 44 the sum is 145, so state becomes 17.
            int i = ((current | 0x65) << 1) - (current ^ 0x65);
            state = i % 128;
            int i1 = i % 2;
            int i2 = 2 % 2;
        }
        l7: {
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$ProductType[ProductType.deadbolt.ordinal()] = 7;
            } catch (NoSuchFieldError e) {
                break l7;
            }
            int current = state;
            int i = current & 0x3f;
            int i1 = (current | 0x3f) & ~i;
            int i2 = -(-(i << 1));
            // This equals state + 63. From state 17, step becomes 80.
            int i3 = (i1 & i2) + (i1 | i2);
            step = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 23 / 0;
            }
        }
    }
}
