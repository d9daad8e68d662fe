/*
 * Asks the lock for its current audit trail event index with command 13 and returns it as an
 * Integer, read from the decrypted reply after the status byte.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadAuditTrailEventIndex extends BaseCommand<Integer> {
	public ReadAuditTrailEventIndex(MLCommandCallback<Integer> cb) {
		this.callback = cb;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		ByteBuffer os = ByteBuffer.allocate(1);
		os.put((byte) 13); // command val
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		if (result.exception != null) {
			callback.result(null, result.exception);
		} else if (result.data.length < 5) {
			callback.result(null, new Exception("Invalid event index response length"));
		} else {
			ByteBuffer pds = ByteBuffer.wrap(result.data);
			// Little-endian at offset 1: with the status byte followed by 2C 01 00 00, the index
			// is 300.
			int eventIndex = pds.order(ByteOrder.LITTLE_ENDIAN).getInt(1);
			// Only a reply with a full index counts as a Bluetooth success.
			bluetoothSuccess = true;
			callback.result(eventIndex, null);
		}
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		return ValidationState.Valid;
	}
}
