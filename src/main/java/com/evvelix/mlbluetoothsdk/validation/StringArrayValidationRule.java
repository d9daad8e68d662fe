package com.evvelix.mlbluetoothsdk.validation;

/**
 * A rule over a code given as an array of strings, one entry per arrow or digit.
 */
public abstract class StringArrayValidationRule extends ValidationRule {
    protected String[] value;

    public StringArrayValidationRule(String[] value) {
        this.value = value;
    }
}
