/*
 * Exception that carries a FirmwareUpdateExceptionType in a public field along with a
 * caller-supplied message.
 */
package com.evvelix.mlbluetoothsdk.errors;

import com.evvelix.mlbluetoothsdk.enums.FirmwareUpdateExceptionType;

public class FirmwareUpdateException extends Exception
{
    public FirmwareUpdateExceptionType type;
    public FirmwareUpdateException(FirmwareUpdateExceptionType type, String message)
    {
        super(message);
        this.type = type;
    }
}
