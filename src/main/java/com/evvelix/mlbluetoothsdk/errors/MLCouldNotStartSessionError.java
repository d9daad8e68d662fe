/*
 * Exception that keeps its own message field and overrides getMessage, so the superclass is never
 * given a message; the no-argument form supplies a default text.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLCouldNotStartSessionError extends Exception
{
    private String message;

    public MLCouldNotStartSessionError()
    {
        this.message = "Could not start session with Lock, check your Access Profile";
    }

    public MLCouldNotStartSessionError(String message) {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        return this.message;
    }
}
