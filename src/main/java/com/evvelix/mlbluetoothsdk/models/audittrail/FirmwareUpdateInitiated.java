/*
 * Reads the user id and firmware version of a firmware-update-initiated audit event from fixed
 * little-endian offsets after the timestamp.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareUpdateInitiated extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public FirmwareUpdateInitiated parse(BasicEntry entry) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(entry.data);
        try {
            // Bytes 4 to 7 are the user id and 8 to 11 the version. If the data is too short, the
            // index exception is printed and the fields read so far are kept.
            setUserId(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES));
            setFirmwareVersion(byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt(INTEGER_BYTES*2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
