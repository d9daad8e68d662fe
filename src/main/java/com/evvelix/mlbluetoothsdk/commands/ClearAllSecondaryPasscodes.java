/*
 * Sends command 17, which takes no arguments, to clear every secondary passcode, and reports
 * "Success" or the decrypted error through the callback; isValid requires both the memory map and
 * the license manager to allow it.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;

import java.nio.ByteBuffer;

public class ClearAllSecondaryPasscodes extends BaseCommand<String> {
	public ClearAllSecondaryPasscodes(MLCommandCallback<String> cb) {
		this.callback = cb;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		// Two bytes are allocated but only the command byte is written, so the plaintext is 17
		// followed by a zero.
		ByteBuffer os = ByteBuffer.allocate(2);
		os.put((byte) 17); // command val
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		// Set before the outcome check, so an error reply still counts as a completed Bluetooth
		// exchange.
		bluetoothSuccess = true;
		if (result.exception != null) {
			callback.result(null, result.exception);
		} else {
			callback.result("Success", null);
		}
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		// Hardware support is checked before the license, so unsupported hardware reports
		// HardwareDoesNotSupport even when the command is also unlicensed.
		if (!product.getManager().memoryMap.hasCommand(CommandType.ClearAllSecondaryPasscodes)) {
			return ValidationState.HardwareDoesNotSupport;
		} else if (!LicenseManager.isCommandAllowed(CommandType.ClearAllSecondaryPasscodes)) {
			return ValidationState.CommandNotAllowed;
		}
		return ValidationState.Valid;
	}
}
