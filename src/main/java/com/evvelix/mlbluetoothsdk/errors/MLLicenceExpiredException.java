/*
 * Checked exception whose fixed message reports that the licence has expired.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLLicenceExpiredException extends Exception
{
    @Override
    public String getMessage()
    {
        return "The license has expired.";
    }
}
