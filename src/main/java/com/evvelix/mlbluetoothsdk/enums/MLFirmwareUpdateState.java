package com.evvelix.mlbluetoothsdk.enums;

/**
 * Stages of a firmware update in the order FirmwareManager reports them; Error ends an update.
 */
public enum MLFirmwareUpdateState {
    Downloading,
    Applying,
    Validating,
    Complete,
    Error
}
