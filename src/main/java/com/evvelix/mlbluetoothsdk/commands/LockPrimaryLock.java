/*
 * Sends command 23 to lock the primary lock. On a good reply it clears the device's isUnlocking
 * flag and reports "Success". Validation checks only hardware support, with no license check.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

import java.nio.ByteBuffer;

public class LockPrimaryLock extends BaseCommand<String> {
	public LockPrimaryLock(MLCommandCallback<String> cb) {
		this.callback = cb;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		ByteBuffer os = ByteBuffer.allocate(1);
		os.put((byte) 23);
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		// Set before the result check, so an error reply still counts as a Bluetooth success.
		bluetoothSuccess = true;
		if (result.exception != null) {
			callback.result(null, result.exception);
		} else {
			// Cleared only on success, so a failed lock leaves the device marked as unlocking.
			device.isUnlocking = false;
			callback.result("Success", null);
		}
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		if (!product.getManager().memoryMap.hasCommand(CommandType.LockPrimaryLock)) {
			return ValidationState.HardwareDoesNotSupport;
		} else {
			return ValidationState.Valid;
		}
	}
}
