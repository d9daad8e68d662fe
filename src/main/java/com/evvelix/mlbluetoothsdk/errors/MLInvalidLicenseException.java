package com.evvelix.mlbluetoothsdk.errors;

public class MLInvalidLicenseException extends Exception
{
    /**
     * The message is fixed: every licence failure ends in this one exception.
     */
    @Override
    public String getMessage()
    {
        return "The license is not valid.";
    }
}
