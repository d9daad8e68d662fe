/*
 * Kinds of failure reported during a firmware update.
 */
package com.evvelix.mlbluetoothsdk.enums;

public enum FirmwareUpdateExceptionType {

    DownloadException,
    ApplyFirmwareException,
    AcknowledgeUpdateException
}
