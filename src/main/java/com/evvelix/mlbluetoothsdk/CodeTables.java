package com.evvelix.mlbluetoothsdk;

import java.util.Arrays;

/**
 * Lookup shared by the arrow and numpad code utilities, whose tables map a symbol to its stored
 * value by position.
 */
public class CodeTables {
    /**
     * The position of s in table, or -1 if it is not there.
     */
    protected static int findEntry(String[] table, String s) {
        return Arrays.asList(table).indexOf(s);
    }
}
