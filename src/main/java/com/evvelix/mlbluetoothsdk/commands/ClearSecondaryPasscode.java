/*
 * Sends command 16 with a two-byte slot index to clear one secondary passcode, then reports
 * "Success" or the error through the callback. Validation checks hardware support first, then the
 * license.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ClearSecondaryPasscode extends BaseCommand<String> {
	private short passcodeIndex;

	/**
	 * Takes a one-based index: for example 3 becomes slot 2, and 0 becomes -1, which is sent as FF
	 * FF.
	 */
	public ClearSecondaryPasscode(short index, MLCommandCallback<String> cb) {
		this.callback = cb;
		this.passcodeIndex = (short) (index - 1); // stored as zero-based slot index
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		ByteBuffer os = ByteBuffer.allocate(3);
		os.put((byte) 16); // command val
		// Little-endian, so slot 2 goes out as 02 00 after the command byte; the 3-byte buffer
		// holds exactly the command plus the short.
		os.order(ByteOrder.LITTLE_ENDIAN).putShort(this.passcodeIndex); // passcode slot index
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		if (result.exception != null) {
			callback.result(null, result.exception);
		} else {
			// Unlike ClearAllSecondaryPasscodes, only a successful reply marks the Bluetooth
			// exchange as successful.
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
		if (!product.getManager().memoryMap.hasCommand(CommandType.ClearSecondaryPasscode)) {
			return ValidationState.HardwareDoesNotSupport;
		} else if (!LicenseManager.isCommandAllowed(CommandType.ClearSecondaryPasscode)) {
			return ValidationState.CommandNotAllowed;
		}
		return ValidationState.Valid;
	}
}
