package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;

/**
 * Success hands the stored product to the manager through access$4300. Failure only clears the
 * manager's busy flag.
 */
final class ProductManager$4 implements MLCommandCallback {
    // Bookkeeping counters updated along each path.
    private static int state = 1;
    private static int step;
    private ProductManager manager;
    private MLProduct product;

    ProductManager$4(ProductManager productManager, MLProduct mLProduct) {
        this.manager = productManager;
        this.product = mLProduct;
    }

    @Override
    public final void result(Object object, Exception exception) {
        int i = 2 % 2;
        int current = step;
        int i1 = (current ^ 0x71 | current & 0x71) << 1;
        int i2 = -(~current & 0x71 | current & ~0x71);
        int i3 = (i1 & i2) + (i2 | i1);
        state = i3 % 128;
        int i4 = i3 % 2;
        this.handleResult(exception);
        int i5 = step + 45;
        state = i5 % 128;
        if (i5 % 2 == 0) {
            ((ProductManager$4) null).superHashCode();
            throw null;
        }
    }

    private void handleResult(Exception exception) {
        int i = 2 % 2;
        int i1 = step + 31;
        int i2 = i1 % 128;
        state = i2;
        int i3 = i1 % 2;
        // Only the exception decides the path. The result object is never read.
        if (exception == null) {
            int i4 = i2 & ~0x53 | ~i2 & 0x53;
            int i5 = -(-((i2 & 0x53) << 1));
            // This equals state + 83. With step 0 on entry, state 31 gives step 114.
            int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
            step = i6 % 128;
            if (i6 % 2 != 0) {
                ProductManager.access$4300(this.manager, this.product);
                ((ProductManager$4) null).superHashCode();
                throw null;
            }
            ProductManager.access$4300(this.manager, this.product);
            int current = step;
            int i7 = (current | 0x4f) << 1;
            int i8 = -(current ^ 0x4f);
            int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
            state = i9 % 128;
            if (i9 % 2 == 0) {
                int i10 = 22 / 0;
            }
            return;
        }
        // Only the error path clears busy in this class.
        this.manager.busy = false;
        int i4 = step + 33;
        state = i4 % 128;
        int i5 = i4 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
