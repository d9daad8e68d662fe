package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLProduct;

public class MLProductBase {

    public ProductManager manager;

    public ProductManager getManager() {
        return manager;
    }


    /**
     * Returns null for a null product. An existing manager only gets its firmware version updated,
     * and a new ProductManager is attached only when none exists.
     */
    static MLProduct applyFirmwareVersion(MLProduct product, int firmwareVersion) {
        if (product == null) return null;
        if (product.manager != null) product.manager.firmwareVersion = firmwareVersion;

        if (product.manager != null) return product;
        return attachManager(product, new ProductManager(product));
    }

    private static MLProduct attachManager(MLProduct product, ProductManager manager) {
        product.manager = manager;
        return product;
    }

    public Boolean hasManager() {
        if (manager != null) return true;
        return false;
    }
}
