/*
 * Checked exception whose fixed message reports a read-only setting.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLCannotWriteException extends Exception
{
    @Override
    public String getMessage()
    {
        return "This setting is read only and cannot be written.";
    }
}
