/*
 * Decodes a passcode unlock event. Byte 4 chooses the passcode kind, and that kind decides which
 * later bytes hold the unlock time, the counter or the secondary passcode index.
 */
package com.evvelix.mlbluetoothsdk.models.audittrail;

import com.evvelix.mlbluetoothsdk.enums.MLPasscodeUnlockType;

public class PasscodeUnlock extends MLAuditTrailEntry implements IAuditTrailEntry {

    @Override
    public PasscodeUnlock parse(BasicEntry entry) {
        try {
            // Matched against each constant's value. If none matches, the type stays null and the
            // code falls to the default branch, which reads the unlock time from byte 5.
            byte typeByte = entry.data[INTEGER_BYTES];
            MLPasscodeUnlockType type = null;
            for (MLPasscodeUnlockType unlockType : MLPasscodeUnlockType.values())
            {
                if (unlockType.getValue() == typeByte)
                {
                    type = unlockType;
                    break;
                }
            }
            setPasscodeUnlockType(type);
            if (this.passcodeUnlockType == MLPasscodeUnlockType.Temporary) {
                // Masking reads the counter as unsigned, so byte 0xC8 gives 200 rather than -56.
                // The unlock time for this kind sits at byte 9.
                setCounterValue(entry.data[5] & 0xFF);
                setUnlockTime((int) entry.data[9]);
                return this;
            }
            if (this.passcodeUnlockType == MLPasscodeUnlockType.Secondary) {
                // Length 6 carries only the index at byte 5. Length 7 adds an unlock time at byte
                // 5 and moves the index to byte 6. Any other length sets neither field.
                if (entry.data.length == INTEGER_BYTES + 2) {
                    setSecondaryPasscodeIndex((int) entry.data[INTEGER_BYTES + 1]);
                } else if (entry.data.length == INTEGER_BYTES + 3) {
                    setUnlockTime((int) entry.data[INTEGER_BYTES + 1]);
                    setSecondaryPasscodeIndex((int) entry.data[INTEGER_BYTES + 2]);
                }
                return this;
            }
            setUnlockTime((int) entry.data[INTEGER_BYTES + 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

}
