package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;
import com.evvelix.mlbluetoothsdk.enums.MLInvalidAccessType;
import com.evvelix.mlbluetoothsdk.enums.MLPasscodeUnlockType;
import com.evvelix.mlbluetoothsdk.enums.MLTemperatureEventType;
import com.evvelix.mlbluetoothsdk.models.audittrail.BasicEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.InvalidWirelessAccessAttempt;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.PasscodeUnlock;
import com.evvelix.mlbluetoothsdk.models.audittrail.TemperatureStatus;
import com.evvelix.mlbluetoothsdk.models.audittrail.UnknownEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.WirelessUnlock;
import com.evvelix.mlbluetoothsdk.commands.ReadAuditTrail;
import com.evvelix.mlbluetoothsdk.utility.internal.ArrowCodeUtility;
import com.evvelix.mlbluetoothsdk.utility.internal.NumpadCodeUtility;
import com.evvelix.mlbluetoothsdk.validation.MemoryValidation;

import org.junit.Test;

/** The rules the lock jobs rest on: audit records, memory validation and passcode encodings. */
public class RulesTest {
    @Test
    public void auditRecordsFromTheLockAreParsedIntoTheirTypes() {
        MLAuditTrailEntry passcode = parse(0x08, 0x10, 0x0E, 0, 0, 0x02, 0xC8, 0, 0, 0, 0x85);
        assertTrue(passcode instanceof PasscodeUnlock);
        assertEquals(Integer.valueOf(3600), passcode.getTime());
        assertEquals(MLPasscodeUnlockType.Temporary, passcode.getPasscodeUnlockType());
        assertEquals(Integer.valueOf(200), passcode.getCounterValue());
        assertEquals(Integer.valueOf(-123), passcode.getUnlockTime());

        assertEquals(Integer.valueOf(0x0201), parse(0x07, 0, 0, 0, 0, 1, 2, 0, 0).getUserId());
        assertTrue(parse(0x07, 0, 0, 0, 0) instanceof WirelessUnlock);
        assertNull(parse(0x07, 0, 0, 0, 0).getUserId());
        MLAuditTrailEntry refused = parse(0x05, 0, 0, 0, 0, 2);
        assertTrue(refused instanceof InvalidWirelessAccessAttempt);
        assertEquals(MLInvalidAccessType.Replay, refused.getInvalidAccessType());
        MLAuditTrailEntry temperature = parse(0x1B, 0, 0, 0, 0, 2, 0xF6);
        assertTrue(temperature instanceof TemperatureStatus);
        assertEquals(MLTemperatureEventType.high, temperature.getTemperatureEventType());
        assertEquals(Integer.valueOf(-10), temperature.getTemperatureDegreesCelcius());

        MLAuditTrailEntry keypad = parse(0x15, 0, 0);
        assertTrue(keypad instanceof UnknownEntry);
        assertEquals(AuditTrailEntryType.KeypadLocked, keypad.getType());
        assertNull(keypad.getTime());
        assertEquals(AuditTrailEntryType.Unknown, parse(0x40, 0, 0, 0, 0).getType());
    }

    @Test
    public void memoryValidationRunsEveryRuleOfTheSetting() {
        String[] arrows = {"U", "R", "D", "L", "U"};
        assertTrue(new MemoryValidation<>("AMINLEN(4)|AMAXLEN(8)|ArrowCodeValid", arrows).runChecks());
        assertFalse(new MemoryValidation<>("AMINLEN(6)|AMAXLEN(8)", arrows).runChecks());
        assertFalse(new MemoryValidation<>("AMAXLEN(4)", arrows).runChecks());
        assertFalse(new MemoryValidation<>("ArrowCodeValid", new String[]{"R", "U"}).runChecks());
        assertFalse(new MemoryValidation<>("ArrowCodeValid", new String[]{"U", "X"}).runChecks());
        assertTrue(new MemoryValidation<>("NumberCodeValid", new String[]{"1", "0"}).runChecks());
        assertFalse(new MemoryValidation<>("NumberCodeValid", new String[]{"0", "1"}).runChecks());
        assertTrue(new MemoryValidation<>("MIN(3)|MAX(30)", 30).runChecks());
        assertFalse(new MemoryValidation<>("MIN(3)|MAX(30)", 31).runChecks());
        assertFalse(new MemoryValidation<>("MIN(3)|MAX(30)", 2).runChecks());
    }

    @Test
    public void passcodesAreEncodedAsTheLockStoresThem() {
        assertEquals(147, ArrowCodeUtility.buildArrowCode(new String[]{"U", "R", "D", "U"}));
        assertArrayEquals(new String[]{"U", "R", "D", "U"}, ArrowCodeUtility.convertArrowCode(147));
        assertEquals(147, ArrowCodeUtility.buildArrowCode(new String[]{"U", "r", "d", "u"}));
        assertEquals(0x212, NumpadCodeUtility.buildNumpadCode(new String[]{"1", "2"}));
        assertArrayEquals(new String[]{"9", "0", "0", "0", "0", "0", "0", "0", "0", "7"},
                NumpadCodeUtility.convertNumpadCode(NumpadCodeUtility.buildNumpadCode(new String[]{"9", "0", "0", "0", "0", "0", "0", "0", "0", "7"})));
    }

    /** One record as the lock sends it: type byte, then the data (timestamp first). */
    private static MLAuditTrailEntry parse(int type, int... data) {
        BasicEntry entry = new BasicEntry();
        entry.eventType = ReadAuditTrail.convert((byte) type);
        entry.data = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            entry.data[i] = (byte) data[i];
        }
        entry.dataLength = data.length;
        entry.auditIndex = 1;
        return MLAuditTrailEntry.of(entry);
    }
}
