/*
 * Exception whose getMessage reads a public static message, so all instances share one text.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLSDKNotInitializedException extends Exception
{
    /**
     * Not final, so reassigning it changes the message of every instance, including ones already
     * thrown.
     */
    public static String ERROR_MESSAGE = "You must init the SDK with getInstance(String licenseFile, Context context) before using this command";
    @Override
    public String getMessage()
    {
        return ERROR_MESSAGE;
    }
}
