/*
 * Options for how lock time may be written.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum TimeManagementStrategy {

    TrustUserTime, RequiresTrustedTime, RequiresTrustedTimeIfOnline, DoNotWrite

}
