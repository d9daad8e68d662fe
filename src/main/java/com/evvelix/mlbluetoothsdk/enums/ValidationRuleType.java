package com.evvelix.mlbluetoothsdk.enums;

/**
 * The kind of a memory validation rule, named after its keyword in the memory map.
 */
public enum ValidationRuleType {
    MAX,
    MIN,
    AMAXLEN,
    AMINLEN,
    NumberCodeValid,
    ArrowCodeValid
}
