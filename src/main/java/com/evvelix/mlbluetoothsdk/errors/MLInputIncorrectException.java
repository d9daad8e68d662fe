/*
 * Exception that keeps a caller-supplied message in its own field and returns it from getMessage.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLInputIncorrectException extends Exception
{
    private String message;

    public MLInputIncorrectException(String message)
    {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return this.message;
    }
}
