/*
 * Checked exception whose fixed message says the lock lacks the command.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLHardwareDoesNotSupport extends Exception
{
    @Override
    public String getMessage()
    {
        return "The lock does not support this command.";
    }
}
