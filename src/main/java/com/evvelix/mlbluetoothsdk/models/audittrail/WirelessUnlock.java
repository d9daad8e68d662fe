package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The primary lock was unlocked over Bluetooth by the user whose id is the little-endian int at offset 4, after the timestamp. Shorter data leaves it
 * null.
 */
public class WirelessUnlock extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public WirelessUnlock parse(BasicEntry entry) {
        try {
            setUserId(ByteBuffer.wrap(entry.data).order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
