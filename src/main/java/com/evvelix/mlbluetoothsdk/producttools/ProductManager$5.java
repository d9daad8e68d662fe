package com.evvelix.mlbluetoothsdk.producttools;

import android.os.CountDownTimer;

import com.evvelix.mlbluetoothsdk.enums.MLBroadcastState;

/**
 * Timer of 30000 ms ticking every 1000 ms. onFinish restarts it, so it runs until a tick cancels
 * it.
 */
final class ProductManager$5 extends CountDownTimer {
    // Bookkeeping counters updated along each path.
    private static int state = 1;
    private static int step;
    private ProductManager manager;

    ProductManager$5(ProductManager productManager) {
        super(30000L, 1000L);
        this.manager = productManager;
    }

    @Override
    public final void onTick(long l) {
        int i = 2 % 2;
        int current = step;
        int i1 = (current ^ 0x18) + ((current & 0x18) << 1) - 1;
        state = i1 % 128;
        l1: {
            l2: {
                if (i1 % 2 == 0) {
                    ProductManager.access$4200(this.manager, true);
                    // Ticks continue while the counter from access$4100 is positive. At zero or
                    // below, the product is reported asleep and the timer stops.
                    if (ProductManager.access$4100(this.manager).get() > 0) {
                        break l2;
                    }
                } else {
                    ProductManager.access$4200(this.manager, true);
                    if (ProductManager.access$4100(this.manager).get() > 0) {
                        break l2;
                    }
                }
                int i2 = state;
                // This equals state + 95. Its parity decides whether access$4200 gets true or
                // false after the asleep update.
                int i3 = ((i2 | 0x60) << 1) - (i2 ^ 0x60) - 1;
                step = i3 % 128;
                if (i3 % 2 != 0) {
                    this.manager.updateBroadcastState(MLBroadcastState.asleep);
                    ProductManager.access$4200(this.manager, true);
                } else {
                    this.manager.updateBroadcastState(MLBroadcastState.asleep);
                    ProductManager.access$4200(this.manager, false);
                }
                this.cancel();
                break l1;
            }
            // At exactly 7, a product with autoDisconnect off is told it is awake and its
            // reachability is set to awake. This happens at most once per countdown, because the
            // counter only decreases.
            if (ProductManager.access$4100(this.manager).get() == 7) {
                int i2 = state;
                int i3 = ((i2 | 0x4f) << 1) - (i2 ^ 0x4f);
                step = i3 % 128;
                if (i3 % 2 != 0) {
                    boolean autoDisconnect = this.manager.product.autoDisconnect;
                    ((ProductManager$5) null).superHashCode();
                    throw null;
                }
                if (!this.manager.product.autoDisconnect) {
                    this.manager.product.delegate.didChangeState(this.manager.product, MLBroadcastState.awake);
                    this.manager.product.reachability = MLBroadcastState.awake;
                    int current1 = step;
                    int i4 = current1 & 0x49;
                    int i5 = ((current1 ^ 0x49 | i4) << 1) - ((current1 | 0x49) & ~i4);
                    state = i5 % 128;
                    if (i5 % 2 == 0) {
                        int i6 = 2 % 4;
                    }
                }
            }
        }
        // Runs on every tick, including the one that cancels. After stopping, the counter is one
        // below the value that stopped it, for example 0 becomes -1.
        ProductManager.access$4100(this.manager).set(ProductManager.access$4100(this.manager).get() - 1);
        int i2 = state;
        int i3 = i2 & 0x71;
        int i4 = -(-(i2 | 0x71));
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        step = i5 % 128;
        int i6 = i5 % 2;
    }

    @Override
    public final void onFinish() {
        int i = 2 % 2;
        int i1 = step + 107;
        state = i1 % 128;
        int i2 = i1 % 2;
        // Restarting here keeps the 30 s cycle going until onTick cancels.
        start();
        if (i2 == 0) {
            ((ProductManager$5) null).superHashCode();
            throw null;
        }
        int current = step;
        int i3 = -2 - ~(((current | 0x64) << 1) - (current ^ 0x64));
        state = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
