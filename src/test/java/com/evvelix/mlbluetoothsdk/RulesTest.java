/*
 * Checks rules the lock jobs rely on without a Bluetooth connection: audit records built from raw
 * bytes, memory validation strings, arrow and numpad passcode encodings, memory settings sized by
 * a memory map, and lock state changes. Memory and state tests get a licensed product from
 * product, which installs a memory map from JSON. State tests then queue a ProductReadStates read,
 * pop it from the manager, answer it with a state byte and wait until the recorder sees the new
 * LockState.
 */
package com.evvelix.mlbluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvelix.mlbluetoothsdk.commands.ReadPrimaryLockState;
import com.evvelix.mlbluetoothsdk.commands.memory.BaseMemoryInteraction;
import com.evvelix.mlbluetoothsdk.commands.memory.SecondaryPasscode;
import com.evvelix.mlbluetoothsdk.commands.memory.UnlockTimeout;
import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLInvalidAccessType;
import com.evvelix.mlbluetoothsdk.enums.MLPasscodeUnlockType;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.enums.MLState;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.MLTemperatureEventType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.lockstate.LockState;
import com.evvelix.mlbluetoothsdk.lockstate.MechanismOptions;
import com.evvelix.mlbluetoothsdk.lockstate.MechanismState;
import com.evvelix.mlbluetoothsdk.lockstate.Visibility;
import com.evvelix.mlbluetoothsdk.lockstate.internal.ProductReadStates;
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
import com.evvelix.mlbluetoothsdk.validation.MemoryMap;
import com.evvelix.mlbluetoothsdk.validation.MemoryValidation;
import com.google.gson.Gson;
import com.quanelix.sba.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The rules the lock jobs rest on: audit records, memory validation and settings, passcode encodings, the lock state. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Shared by product and the state helpers; collects the lock states reported for the product.
     */
    private final SdkTestSupport.Recorder delegate = new SdkTestSupport.Recorder();

    @Test
    public void auditRecordsFromTheLockAreParsedIntoTheirTypes() {
        // Passcode unlock: time bytes 10 0E 00 00 are 0x0E10 = 3600 little-endian, then the unlock
        // type, counter C8 00 00 00 = 200, and 0x85 read signed as -123.
        MLAuditTrailEntry passcode = parse(0x08, 0x10, 0x0E, 0, 0, 0x02, 0xC8, 0, 0, 0, 0x85);
        assertTrue(passcode instanceof PasscodeUnlock);
        assertEquals(Integer.valueOf(3600), passcode.getTime());
        assertEquals(MLPasscodeUnlockType.Temporary, passcode.getPasscodeUnlockType());
        assertEquals(Integer.valueOf(200), passcode.getCounterValue());
        assertEquals(Integer.valueOf(-123), passcode.getUnlockTime());

        // Wireless unlock: user id bytes 01 02 read little-endian as 0x0201, and with no bytes
        // after the time the id is null.
        assertEquals(Integer.valueOf(0x0201), parse(0x07, 0, 0, 0, 0, 1, 2, 0, 0).getUserId());
        assertTrue(parse(0x07, 0, 0, 0, 0) instanceof WirelessUnlock);
        assertNull(parse(0x07, 0, 0, 0, 0).getUserId());
        // Refused wireless access: reason byte 2 maps to Replay.
        MLAuditTrailEntry refused = parse(0x05, 0, 0, 0, 0, 2);
        assertTrue(refused instanceof InvalidWirelessAccessAttempt);
        assertEquals(MLInvalidAccessType.Replay, refused.getInvalidAccessType());
        // Temperature: event byte 2 maps to high, and 0xF6 read signed is -10 degrees.
        MLAuditTrailEntry temperature = parse(0x1B, 0, 0, 0, 0, 2, 0xF6);
        assertTrue(temperature instanceof TemperatureStatus);
        assertEquals(MLTemperatureEventType.high, temperature.getTemperatureEventType());
        assertEquals(Integer.valueOf(-10), temperature.getTemperatureDegreesCelcius());

        // Type 0x15 is recognised as KeypadLocked, yet it is built as an UnknownEntry whose time
        // is null.
        MLAuditTrailEntry keypad = parse(0x15, 0, 0);
        assertTrue(keypad instanceof UnknownEntry);
        assertEquals(AuditTrailEntryType.KeypadLocked, keypad.getType());
        assertNull(keypad.getTime());
        // A type byte that is not listed maps to Unknown.
        assertEquals(AuditTrailEntryType.Unknown, parse(0x40, 0, 0, 0, 0).getType());
    }

    @Test
    public void memoryValidationRunsEveryRuleOfTheSetting() {
        String[] arrows = {"U", "R", "D", "L", "U"};
        // Rules are joined by |, and all of them must pass; five arrows fit lengths 4 to 8.
        assertTrue(new MemoryValidation<>("AMINLEN(4)|AMAXLEN(8)|ArrowCodeValid", arrows).runChecks());
        assertFalse(new MemoryValidation<>("AMINLEN(6)|AMAXLEN(8)", arrows).runChecks());
        assertFalse(new MemoryValidation<>("AMAXLEN(4)", arrows).runChecks());
        // ArrowCodeValid rejects this two-arrow code and the letter X.
        assertFalse(new MemoryValidation<>("ArrowCodeValid", new String[]{"R", "U"}).runChecks());
        assertFalse(new MemoryValidation<>("ArrowCodeValid", new String[]{"U", "X"}).runChecks());
        // A leading 0 fails NumberCodeValid while a trailing 0 passes.
        assertTrue(new MemoryValidation<>("NumberCodeValid", new String[]{"1", "0"}).runChecks());
        assertFalse(new MemoryValidation<>("NumberCodeValid", new String[]{"0", "1"}).runChecks());
        // MIN and MAX bounds are inclusive: 30 passes, while 31 and 2 fail.
        assertTrue(new MemoryValidation<>("MIN(3)|MAX(30)", 30).runChecks());
        assertFalse(new MemoryValidation<>("MIN(3)|MAX(30)", 31).runChecks());
        assertFalse(new MemoryValidation<>("MIN(3)|MAX(30)", 2).runChecks());
    }

    @Test
    public void passcodesAreEncodedAsTheLockStoresThem() {
        // Encoding and decoding round-trip, and lowercase letters give the same 147, so letters
        // are matched regardless of case.
        assertEquals(147, ArrowCodeUtility.buildArrowCode(new String[]{"U", "R", "D", "U"}));
        assertArrayEquals(new String[]{"U", "R", "D", "U"}, ArrowCodeUtility.convertArrowCode(147));
        assertEquals(147, ArrowCodeUtility.buildArrowCode(new String[]{"U", "r", "d", "u"}));
        assertEquals(0x212, NumpadCodeUtility.buildNumpadCode(new String[]{"1", "2"}));
        // A ten-digit code with inner zeros survives the round trip unchanged.
        assertArrayEquals(new String[]{"9", "0", "0", "0", "0", "0", "0", "0", "0", "7"},
                NumpadCodeUtility.convertNumpadCode(NumpadCodeUtility.buildNumpadCode(new String[]{"9", "0", "0", "0", "0", "0", "0", "0", "0", "7"})));
    }

    @Test
    public void memorySettingsAreReadAndWrittenInTheirOwnSize() throws Exception {
        // Setting 19 is a 4-byte code at 288 and setting 13 a 2-byte Int at 320; the size decides
        // how many value bytes are read or written.
        MLProduct product = product("{\"ID\":19,\"DataType\":\"Code_Numbers\",\"Validation\":\"\",\"Size\":4,\"Address\":288},"
                + "{\"ID\":13,\"DataType\":\"Int\",\"Validation\":\"\",\"Size\":2,\"Address\":320}");
        // Slot 1 of the secondary passcode is licensed and mapped, so its read validates.
        SecondaryPasscode passcode = new SecondaryPasscode(1, new String[0], product, (code, e) -> { });
        passcode.read(product);
        assertEquals(ValidationState.Valid, passcode.isValid(product));
        Method readLongValue = BaseMemoryInteraction.class.getDeclaredMethod("readLongValue", byte[].class);
        readLongValue.setAccessible(true);
        // After the leading 0, the bytes 12 02 00 00 read little-endian as 0x0212, the numpad
        // encoding of 1, 2 asserted above.
        assertEquals(0x212L, readLongValue.invoke(passcode, (Object) new byte[]{0, 0x12, 0x02, 0, 0}));

        UnlockTimeout timeout = new UnlockTimeout(300, product, (t, e) -> { });
        // 300 written to the 2-byte setting becomes 2C 01, that is 44 and 1 little-endian.
        timeout.write(product);
        assertEquals(ValidationState.Valid, timeout.isValid(product));
        Field valueBytes = BaseMemoryInteraction.class.getDeclaredField("valueBytes");
        valueBytes.setAccessible(true);
        assertArrayEquals(new byte[]{44, 1}, (byte[]) valueBytes.get(timeout));

        // Slot 6 with the code 1, 2 is reported InputNotValid, unlike slot 1.
        SecondaryPasscode sixth = new SecondaryPasscode(6, new String[]{"1", "2"}, product, (code, e) -> { });
        sixth.read(product);
        assertEquals(ValidationState.InputNotValid, sixth.isValid(product));
    }

    @Test
    public void theLockStateTakesEveryReadingAndAnUnlockWithoutRelockDelay() throws Exception {
        // No settings in the map, since only state readings matter here.
        MLProduct product = product("");
        Visibility.resetVisibility(product);
        Waits.until(() -> !delegate.lockStates.isEmpty() && latestState().isVisible());
        assertEquals(MechanismState.Locked.INSTANCE, answerStateRead(product, 0x00).getPrimary());
        // 0x07 reads Open, and a following 0x00 brings back Locked, so each reading replaces the
        // last.
        assertEquals("keypad touched as the door opens", MechanismState.Open.INSTANCE, answerStateRead(product, 0x07).getPrimary());
        assertEquals(MechanismState.Locked.INSTANCE, answerStateRead(product, 0x00).getPrimary());

        // Direct transitions are reported too: PendingUnlock first, then Unlocked with a relock
        // delay of 0.
        product.lockState.transitionPendingUnlocked(MechanismOptions.Primary);
        assertEquals(MechanismState.PendingUnlock.INSTANCE, latestState().getPrimary());
        product.lockState.transitionUnlocked(MechanismOptions.Primary, 0);
        assertEquals(new MechanismState.Unlocked(0), latestState().getPrimary());
    }

    /** A product behind a licence for memory reads and writes of these settings, with its memory map. */
    private MLProduct product(String settings) throws Exception {
        // The licence allows memory reads and writes and the two settings used above; the server
        // model gets an empty URL.
        SdkTestSupport.behindLicence(RuntimeEnvironment.getApplication(), SdkTestSupport.licence(Long.MAX_VALUE,
                        new int[]{CommandType.ReadMemory.getValue(), CommandType.WriteMemory.getValue()},
                        new int[]{SettingType.SecondaryPasscode1.getValue(), SettingType.UnlockTimeout.getValue()}),
                SdkTestSupport.server("", null, null, null));
        MLProduct product = delegate.product("L1", MLRegion.NorthAmerica);
        // Only command ID 5 is listed, and the settings are inlined as items of the JSON array.
        product.getManager().memoryMap = new Gson().fromJson("{\"Commands\":[{\"ID\":5}],\"Settings\":[" + settings + "]}", MemoryMap.class);
        return product;
    }

    /** Runs ProductReadStates, answers its queued read with the lock's state byte, returns the new state. */
    private LockState answerStateRead(MLProduct product, int state) {
        // The size before the read lets the wait detect the asynchronously reported new state.
        int before = delegate.lockStates.size();
        ProductReadStates.read(product);
        ((ReadPrimaryLockState) product.getManager().popCurrentCommand()).callback.result(new MLState((byte) state), null);
        Waits.until(() -> delegate.lockStates.size() > before);
        return latestState();
    }

    private LockState latestState() {
        // Expects at least one reported state; on an empty list the get throws.
        return delegate.lockStates.get(delegate.lockStates.size() - 1);
    }

    /** One record as the lock sends it: type byte, then the data (timestamp first). */
    private static MLAuditTrailEntry parse(int type, int... data) {
        // Builds a BasicEntry as ReadAuditTrail would, with the type byte converted, the data
        // values narrowed to bytes and audit index 1, then lets MLAuditTrailEntry.of pick the
        // subtype.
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
