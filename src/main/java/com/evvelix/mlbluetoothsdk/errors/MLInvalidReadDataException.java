/*
 * Exception whose message is built from a public data field that callers set after construction,
 * after creating it.
 */
package com.evvelix.mlbluetoothsdk.errors;

public class MLInvalidReadDataException extends Exception
{
    public byte[] data = null;

    @Override
    public String getMessage()
    {
        // Null or zero-length data gives the "empty" text; otherwise the bytes are appended,
        // decoded with the platform default charset.
        return (data != null && data.length > 0) ? "Invalid read data Exception: " + "decrypted data missing state value: " + new String(data) : "Invalid read data Exception: decrypted data is empty";
    }
}
