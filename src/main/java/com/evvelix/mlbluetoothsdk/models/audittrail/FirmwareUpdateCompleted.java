/*
 * Reads the user id and firmware version of a firmware-update-completed audit event from fixed
 * little-endian offsets after the timestamp.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareUpdateCompleted extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public FirmwareUpdateCompleted parse(BasicEntry entry) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(entry.data);
        try {
            // Absolute reads do not move the buffer position. Bytes 4 to 7 are the user id and 8
            // to 11 the version; data that is too short leaves the later fields null.
            setUserId(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES));
            setFirmwareVersion(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES*2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
