package com.evvelix.mlbluetoothsdk.models;

import com.evvelix.mlbluetoothsdk.enums.MLFirmwareUpdateState;

/**
 * Progress of a firmware update as reported to the product delegate; error is set with the Error
 * state.
 */
public class MLFirmwareUpdateStatus {
    public MLFirmwareUpdateState state;
    public int percentComplete;
    public Exception error;
}
