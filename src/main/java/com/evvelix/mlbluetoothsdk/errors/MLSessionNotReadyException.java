/*
 * Exception whose message is fixed text, returned by its getMessage override.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLSessionNotReadyException extends Exception
{
    @Override
    public String getMessage()
    {
        return "The StartSession command was sent before the previous session was finished closing, or the key that your profile is using is invalid.";
    }

}
