/*
 * Sends the one-byte command 1 to keep the session alive and reports "Success" once the encrypted
 * reply decrypts with an OK status.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;

import java.nio.ByteBuffer;

public class KeepAlive extends BaseCommand<String> {

	public KeepAlive(MLCommandCallback<String> cb) {
		this.callback = cb;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		ByteBuffer os = ByteBuffer.allocate(1);
		os.put((byte) 1); // command val
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		if (result.exception != null) {
			callback.result(null, result.exception);
		} else {
			// Set only after a good reply; a decryption or status error leaves bluetoothSuccess
			// unchanged.
			bluetoothSuccess = true;
			callback.result("Success", null);
		}
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		// There is no memory map check, unlike the passcode commands, so any hardware passes when
		// the license allows it.
		if (!LicenseManager.isCommandAllowed(CommandType.KeepAlive)) {
			return ValidationState.CommandNotAllowed;
		}
		return ValidationState.Valid;
	}
}
