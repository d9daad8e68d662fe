/*
 * Reads the user id of a lock-reset-completed audit event from the little-endian int that follows
 * the timestamp.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LockResetCompleted extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public LockResetCompleted parse(BasicEntry entry) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(entry.data);
        try {
            // Bytes 4 to 7. Shorter data throws IndexOutOfBoundsException, which is printed,
            // leaving userId null.
            setUserId(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
