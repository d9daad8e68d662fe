package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.MLInvalidAccessType;

/**
 * A refused Bluetooth access. Byte 4 holds the reason; an unknown or missing byte leaves it null.
 */
public class InvalidWirelessAccessAttempt extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public InvalidWirelessAccessAttempt parse(BasicEntry entry) {
        if (entry.data.length > INTEGER_BYTES) {
            for (MLInvalidAccessType type : MLInvalidAccessType.values()) {
                if (type.getValue() == entry.data[INTEGER_BYTES]) {
                    setInvalidAccessType(type);
                }
            }
        }
        return this;
    }

}
