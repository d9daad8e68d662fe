/*
 * Maps a numeric SKU to its ProductType through a fixed switch. Several SKUs share a type, and any
 * SKU not listed yields null, so callers must handle an unknown product.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.enums.ProductType;

public class ProductHelper {

    public static ProductType productTypeFromSku (int sku) {
        switch (sku) {
            case 37608:
            case 33914:
            case 31630:
            case 35001:
            case 49795:
            case 49017:
                return ProductType.indoorPadlock;
            case 49796:
            case 49018:
            case 37609:
            case 33234:
            case 36713:
                return ProductType.outdoorPadlock;
            // These two SKUs also map to outdoorPadlock, the same as the group above.
            case 36714:
            case 36763:
                return ProductType.outdoorPadlock;
            // Both 60890 and 61387 map to relay through separate cases.
            case 60890:
                return ProductType.relay;
            case 61387:
                return ProductType.relay;
            case 60340:
                return ProductType.highSecurityPadlock;
            case 42739:
            case 42741:
                return ProductType.portableLockBox;
            case 42740:
            case 42742:
                return ProductType.wallMountLockBox;
            case 67443:
                    return ProductType.deadbolt;
            // Any unlisted SKU, including zero and negative values, returns null rather than
            // throwing.
            default:
                return null;
        }
    }
}
