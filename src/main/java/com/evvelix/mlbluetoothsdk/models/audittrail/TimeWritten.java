/*
 * Decodes a time-written audit event: the user id, then the new clock value as little-endian
 * seconds after the entry's own timestamp.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class TimeWritten extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public TimeWritten parse(BasicEntry entry) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(entry.data);
            // Bytes 4 to 7 hold the user id. Bytes 8 to 11 hold the new time in seconds,
            // multiplied by 1000L to get milliseconds without int overflow. Short data leaves the
            // unread fields null.
            setUserId(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES));
            setNewTime(new Date(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES * 2) * 1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
