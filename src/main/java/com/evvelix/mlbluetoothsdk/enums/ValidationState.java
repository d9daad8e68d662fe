/*
 * Outcomes of checking whether an input or command is allowed.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum ValidationState {
    Valid,
    InputNotValid,
    CommandNotAllowed,
    HardwareDoesNotSupport,
    Expired
}
