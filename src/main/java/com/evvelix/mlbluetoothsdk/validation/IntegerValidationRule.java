package com.evvelix.mlbluetoothsdk.validation;

/**
 * A rule over an integer setting value.
 */
public abstract class IntegerValidationRule extends ValidationRule {
    protected Integer value;

    public IntegerValidationRule(Integer value) {
        this.value = value;
    }
}
