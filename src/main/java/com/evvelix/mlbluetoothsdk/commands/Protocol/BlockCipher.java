/*
 * Encrypts or decrypts one 64-bit block, given as two 32-bit halves, with a Feistel network whose
 * round function mixes four S-box lookups. The halves come out swapped and whitened by the last
 * two subkeys.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Feistel block cipher working on two 32-bit halves.
 **/

public class BlockCipher {
    public static void processBlock(int _X0, int _X1, boolean isForward, int rounds, int[] subkeys, int[][] sboxes, int[] out) {
        // Decryption reverses the subkey array in place and reverses it back after the rounds, so
        // the caller's array ends as it started.
        if (!isForward) reverseKey(subkeys);
        int i = 0;
        int Z0 = _X0;
        int Z1 = _X1;
        int T0, T1;
        while (i < rounds) {
            T0 = Z0 ^ subkeys[i++];
            // Each byte of T0, high byte first, indexes its own 256-entry S-box. The subkeys array
            // must hold at least rounds entries.
            int tmp = sboxes[0][T0 >>> 24] + sboxes[1][(T0 >>> 16) & 255];
            tmp = (sboxes[2][(T0 >>> 8) & 255] ^ tmp) + sboxes[3][T0 & 255];
            Z0 = Z1 ^ tmp;
            Z1 = T0;
        }
        T0 = Z0 ^ subkeys[subkeys.length - 2];
        T1 = Z1 ^ subkeys[subkeys.length - 1];
        if (!isForward) reverseKey(subkeys);
        out[0] = T1;
        out[1] = T0;
    }

    // Reverses the subkey order in place.
    private static void reverseKey(int[] subkeys) {
        for (int i = 0; i < subkeys.length / 2; i++) {
            int tmp = subkeys[i];
            subkeys[i] = subkeys[subkeys.length - i - 1];
            subkeys[subkeys.length - i - 1] = tmp;
        }
    }
}
