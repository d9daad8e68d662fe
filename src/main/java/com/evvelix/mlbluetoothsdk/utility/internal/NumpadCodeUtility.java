package com.evvelix.mlbluetoothsdk.utility.internal;

import com.evvelix.mlbluetoothsdk.CodeTables;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for converting a Numpad Code representation to a string array representation
 * Each entry in the numpad code array is a digit and is stored in the 4 least significant bits as the
 * respective digit.  Ex. digit "2" is stored in that 4-bit (nybble) as 0010.
 * 
 * Entries are added from the right (least significant) to the left (most significant) with the first
 * entry added starting at the right 4 bits as a zero-indexed array
 * 
 * The last 4 bits (or nybble) is reserved for storing the number of digits.
 * 
 */
public class NumpadCodeUtility extends CodeTables {
    private static String[] digits = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    
    /**
     * The low nybble gives the digit count, 0 to 15; each later nybble must be 0-9, or the digits
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static String[] convertNumpadCode(long lockCode) {
        long numCodeLength = lockCode & 0xF;
        lockCode = lockCode >> 4;
        List<String> codeDigits = new ArrayList<String>();
        for (int x = 0; x < numCodeLength; x++) {
            codeDigits.add(digits[(int) (lockCode & 0xF)]);
            lockCode = lockCode >> 4;
        }
        return codeDigits.toArray(new String[0]);
    }
    
    /**
     * Packs the digits in order, then the count, so convertNumpadCode reads them back. Example:
     * {"1","2"} gives 0x21, shifted to 0x210, plus length 2 gives 0x212.
     */
    public static long buildNumpadCode(String[] fromDigits) {
        long output = 0;
        short codeLength = (short) fromDigits.length;
        for (int i = 0; i < codeLength; i++) {
            int digitIndex = findEntry(digits, fromDigits[i]);
            // The long cast matters because an int shift wraps once i*4 reaches 32, from the ninth
            // digit on.
            output = output | ((long) digitIndex << (i * 4)); // shift to get the correct 4 bits
        }
        output = output << 4; // make room for the last 4 bits
        // Only 15 digits fit. A longer array spills its length into the first digit nybble.
        output = output | codeLength; // add the last 4 bits in the long.  This will be used to determine the length later.
        return output;
    }
}
