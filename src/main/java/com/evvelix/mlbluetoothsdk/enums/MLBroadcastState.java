package com.evvelix.mlbluetoothsdk.enums;

/**
 * Reachability of a product as the delegate sees it: awake while it talks to the phone, asleep
 * once the asleep countdown runs out, firmwareUpdate while it advertises in boot mode.
 */
public enum MLBroadcastState {
    awake,
    asleep,
    firmwareUpdate
}
