/*
 * Maps the one-byte response codes a device can answer with to readable text. The five constants
 * are the known codes, and ErrorString turns a received byte into its label.
 */
package com.evvelix.mlbluetoothsdk.constants;

public class ResponseCodes {
    public final static byte RSP_OK = 0x00;
    public final static byte RSP_INVALID_OPERATION = 0x01;
    public final static byte RSP_INVALID_TIME = 0x02;
    public final static byte RSP_NOT_PERMITTED = 0x03;
    public final static byte RSP_DATA_NOT_AVAILABLE = 0x04;

    /**
     * Any byte other than the five constants, such as 0x05, falls through to default and yields
     * null, so callers must check for null before showing the result.
     */
    public static String ErrorString(byte responseCode){
        switch (responseCode){
            case RSP_OK:
                return "Ok";
            case RSP_DATA_NOT_AVAILABLE:
                return "Data Not Available";
            case RSP_INVALID_OPERATION:
                return "Invalid Operation";
            case RSP_INVALID_TIME:
                return "Invalid Time";
            case RSP_NOT_PERMITTED:
                return "Not Permitted";
            default:
                return null;
        }
    }
}
