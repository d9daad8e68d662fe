package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Determines the order in which characters appear for shuffle encoding.
 **/
public final class CharShuffler {
    public static int counter;
    public static int state;
    public static final Object LOCK = new Object();

    public static char[] shuffle(long seed, char[] password, int endian) {
        // Characters whose seed bit equals endian take the first four slots while free; the others fill from slot 4 on.
        char[] encoded = new char[password.length];
        int lower = 0;
        int upper = 4;
        for (int i = 0; i < password.length; i++) {
            if (((seed >>> i) & 0x1) == endian && lower < 4 || upper >= password.length) {
                encoded[lower] = password[i];
                lower++;
            } else {
                encoded[upper] = password[i];
                upper++;
            }
        }
        return encoded;
    }
}
