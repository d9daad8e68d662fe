/*
 * Holds a 48-bit counter seeded from six bytes of an id, advanced modulo 2^48 and written out as a
 * 13-byte big-endian buffer whose last six bytes carry the count.
 */
package com.evvelix.mlbluetoothsdk.bluetoothscanner.internal;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Nonce {
    private long value = 0;
    private static final byte[] ZERO_PAD = {0,0,0,0,0,0,0};

    public Nonce(byte[] id) {
        ByteBuffer bb = ByteBuffer.allocate(8);
        ((Buffer) bb).clear();
        bb.put(ZERO_PAD, 0, 2);
        // Ids of 13 or more bytes use bytes 7–12, and ids of 6 to 12 bytes use bytes 0–5. Shorter
        // ids leave only two bytes in the buffer, so getLong throws.
        if (id.length >= 13) {
            bb.put(id, 7, 6);
        }
        else if (id.length >= 6) {
            bb.put(id, 0, 6);
        }
        ((Buffer) bb).flip();
        bb.order(ByteOrder.BIG_ENDIAN);
        this.value = bb.getLong();
    }

    public void advance() {
        // 2^48 - 1 advances to 0.
        this.value = (this.value+1) % (long)Math.pow(2.0, 48.0);
    }

    public String toString() {
        return Long.toString(this.value);
    }

    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(13);
        bb.put(ZERO_PAD, 0, 5);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putLong(this.value);
        ((Buffer) bb).flip();
        return bb.array();
    }

}
