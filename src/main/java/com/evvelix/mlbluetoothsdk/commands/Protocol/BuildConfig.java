package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * The S-boxes (e, int[4][256]) that BlockCipherHelper.feistelF uses to decode the pinned hosts and
 * pins in ApiClientFactory. Their contents are hidden and not in this tree, so d stays null.
 */
public final class BuildConfig {
    public static BuildConfig d;
    public int[][] e;
}
