package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLProduct;

public class MLProductBase {

    public ProductManager manager;

    public ProductManager getManager() {
        return manager;
    }


    /**
     * Returns null for a null product. A new ProductManager is attached only when none exists, and
     * the manager then gets the firmware version.
     */
    static MLProduct applyFirmwareVersion(MLProduct product, int firmwareVersion) {
        if (product == null) return null;
        if (product.manager == null) attachManager(product, new ProductManager(product));
        product.manager.firmwareVersion = firmwareVersion;

        return product;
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
