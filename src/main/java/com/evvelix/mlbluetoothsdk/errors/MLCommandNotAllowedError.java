/*
 * Checked exception whose fixed message says the licence forbids the command.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLCommandNotAllowedError extends Exception
{
    @Override
    public String getMessage()
    {
        return "The license does not allow this command.";
    }
}
