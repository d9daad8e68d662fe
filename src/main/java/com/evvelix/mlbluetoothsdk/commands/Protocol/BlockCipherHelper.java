/*
 * Shared working state and helpers for ApiClientFactory.decode; blockIndex, blockLeft and
 * blockRight are public statics, so callers hold LOCK while using them.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

public final class BlockCipherHelper {
    public static final Object LOCK = new Object();
    public static int blockIndex;
    public static int blockLeft;
    public static int blockRight;

    /**
     * Swaps in place from both ends, leaving the middle entry of an odd-length array unchanged;
     * applying it twice restores the order.
     */
    public static void reverseArray(int[] arr) {
        int i = 0;
        while (i < arr.length / 2) {
            int i2 = arr[i];
            arr[i] = arr[(arr.length - i) - 1];
            arr[(arr.length - i) - 1] = i2;
            i++;
        }
    }

    // Round function: combines four S-box lookups, one per byte of the input.
    public static int feistelF(int half) {
        // BuildConfig.d must be non-null with four tables of at least 256 entries; >>> 24 keeps
        // the top byte unsigned, and the sums wrap on overflow.
        BuildConfig buildConfig = BuildConfig.d;
        return (((buildConfig.e[0][half >>> 24] + buildConfig.e[1][(half >>> 16) & 255]) ^ buildConfig.e[2][(half >>> 8) & 255]) + buildConfig.e[3][half & 255]);
    }
}
