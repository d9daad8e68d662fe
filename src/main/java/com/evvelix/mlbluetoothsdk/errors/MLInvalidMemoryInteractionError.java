/*
 * Exception that keeps a caller-supplied message in its own field and returns it from its
 * getMessage override.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLInvalidMemoryInteractionError extends Exception
{
    private String message;

    public MLInvalidMemoryInteractionError(String message)
    {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return this.message;
    }
}
