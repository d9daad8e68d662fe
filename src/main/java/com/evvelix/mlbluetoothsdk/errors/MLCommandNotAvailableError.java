/*
 * Exception whose message is fixed text, returned by getMessage no matter how it was constructed.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLCommandNotAvailableError extends Exception
{
    @Override
    public String getMessage()
    {
        return "Unable to execute this command while the device is in Bootloader mode.";
    }
}
