package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.MLInvalidPasscodeType;

/**
 * A wrong passcode was entered. Byte 4 holds which kind; an unknown or missing byte leaves it null.
 */
public class InvalidPasscode extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public InvalidPasscode parse(BasicEntry entry) {
        if (entry.data.length > INTEGER_BYTES) {
            for (MLInvalidPasscodeType type : MLInvalidPasscodeType.values()) {
                if (type.getValue() == entry.data[INTEGER_BYTES]) {
                    setInvalidPasscodeType(type);
                }
            }
        }
        return this;
    }

}
