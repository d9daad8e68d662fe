/*
 * Requests audit trail records starting at a given event index and parses the reply into an
 * AuditTrail. decryptResponse decrypts the reply and checks its status. The data is then read as a
 * status byte, a little-endian first index and a run of type-length-data entries, each turned into
 * an MLAuditTrailEntry.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.AuditTrailEntryType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.models.audittrail.AuditTrail;
import com.evvelix.mlbluetoothsdk.models.audittrail.BasicEntry;
import com.evvelix.mlbluetoothsdk.models.audittrail.MLAuditTrailEntry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ReadAuditTrail extends BaseCommand<AuditTrail> {
	private final MLCommandCallback<AuditTrail> auditCallback;
	private final int firstEventIndex;

	public ReadAuditTrail(int firstEventIndex, MLCommandCallback<AuditTrail> audit) {
		this.auditCallback = audit;
		// The base callback receives a failed write (advanceNonceAndWrite).
		this.callback = audit;
		this.firstEventIndex = firstEventIndex;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		// Seven bytes: command 12, a little-endian short limit of 496, and the little-endian int
		// start index.
		ByteBuffer os = ByteBuffer.allocate(7);
		os.put((byte) 12); // command val

		short maxRecords = (short) 496;
		os.order(ByteOrder.LITTLE_ENDIAN).putShort(maxRecords); // max size to place into buffer

		os.order(ByteOrder.LITTLE_ENDIAN).putInt(firstEventIndex);

		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		if (result.exception != null) {
			auditCallback.result(null, result.exception);
		} else if (result.data.length < 5) {
			auditCallback.result(null, new Exception("Invalid audit trail response length"));
		} else {
			ByteBuffer pds = ByteBuffer.wrap(result.data);
			AuditTrail auditTrail = new AuditTrail();
			// Bytes 1 to 4, after the status byte, hold the index of the first returned entry.
			auditTrail.firstIndex = pds.order(ByteOrder.LITTLE_ENDIAN).getInt(1);

			byte[] payload = Arrays.copyOfRange(result.data, 5, result.data.length);
			boolean continueLoop = true;
			int offset = 0;
			int entryNumber = 0;
			// Each entry is a type byte, a length byte, then that many data bytes. Parsing stops
			// at the first entry whose header or data would run past the payload, dropping any
			// trailing partial entry. Example: payload 05 02 AA BB 07 00 gives type 5 with data AA
			// BB at offset 0, then type 7 with no data at offset 4, then stops at offset 6.
			while (continueLoop) {
				if (offset + 2 > payload.length) {
					continueLoop = false;
					break;
				}
				// Masked so that lengths from 128 to 255 read as positive.
				int entryLength = payload[offset + 1] & 0xFF;
				if (offset + 2 + entryLength > payload.length) {
					continueLoop = false;
					break;
				}
				BasicEntry entry = new BasicEntry();
				// entryNumber counts every parsed entry, including ones MLAuditTrailEntry.of
				// rejects, so a rejected entry still uses up its index.
				entry.auditIndex = auditTrail.firstIndex + entryNumber;
				entry.eventType = convert(payload[offset]);
				entry.dataLength = entryLength;
				entry.data = Arrays.copyOfRange(payload, offset + 2, offset + entry.dataLength + 2); // skip type and length bytes
				MLAuditTrailEntry trailEntry = MLAuditTrailEntry.of(entry);
				if (trailEntry != null) {
					auditTrail.entries.add(trailEntry);
				}
				offset += entry.dataLength + 2;
				entryNumber++;
			}

			// Set only after the whole payload is parsed; an empty entry list is still reported as
			// a result.
			bluetoothSuccess = true;
			auditCallback.result(auditTrail, null);
		}
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		return ValidationState.Valid;
	}

	@Override
	public void fail(Exception e) {
		auditCallback.result(null, e);
	}

	// maps an event type byte to its AuditTrailEntryType, or Unknown if none matches
	public static AuditTrailEntryType convert(byte value) {
		// Scans all constants on every call; if two share a value, the earliest declared wins.
		return Arrays.stream(AuditTrailEntryType.values()).filter(x -> x.getValue() == value).findFirst().orElse(AuditTrailEntryType.Unknown);
	}
}
