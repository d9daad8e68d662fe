package com.evvelix.mlbluetoothsdk.validation;

import com.evvelix.mlbluetoothsdk.enums.ProductType;

/**
 * How a lock is factory reset: deadbolts by FactoryResetManager, every other lock by
 * LegacyFactoryResetManager.
 */
public enum LockResetType {
    legacy,
    deadbolt;

    /**
     * Null for an unknown product type, which has no reset.
     */
    public static LockResetType forProductType(ProductType productType) {
        if (productType == null) {
            return null;
        }
        return productType == ProductType.deadbolt ? deadbolt : legacy;
    }
}
