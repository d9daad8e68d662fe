/*
 * Base type for every rule MemoryValidation collects and checks through isValid.
 */
package com.evvelix.mlbluetoothsdk.validation;

public abstract class ValidationRule {
    public abstract boolean isValid();
}
