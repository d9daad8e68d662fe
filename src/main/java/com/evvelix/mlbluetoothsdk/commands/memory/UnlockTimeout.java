/*
 * Reads or writes a product's unlock timeout as an Integer. read or write sets actionType before
 * queuing the command. isValid then resolves the setting, validates the timeout only for writes,
 * and encodes it into valueBytes at the width given by the setting's Size. completion decrypts the
 * reply and returns either the value read or the timeout that was written.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.validation.MemoryValidation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads or writes the unlock timeout of a product.
 */
public class UnlockTimeout extends BaseMemoryInteraction<Integer> {
	//region Class Level Variables
	private int timeout = 0;
	//endregion

	//region Constructors
	public UnlockTimeout(int timeout, MLProduct product, MLCommandCallback<Integer> callBack) {
		this.callback = callBack;
		this.product = product;
		this.timeout = timeout;
	}

	/**
	 * This constructor is used for reads, and timeout stays 0, which isValid still encodes into
	 * valueBytes without validating it.
	 */
	public UnlockTimeout(MLProduct product, MLCommandCallback<Integer> callBack) {
		this.callback = callBack;
		this.product = product;
	}

	//endregion

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {

		DecryptResult result = decryptResponse(data, device, product);
		this.bluetoothSuccess = true;

		if (result.exception != null) {
			this.callback.result(null, result.exception);
			return;
		}

		if (actionType == MemoryActionType.read) {
			this.callback.result(readValue(result.data), null);
		} else {
			// A write reports back the requested timeout rather than reading it from the product.
			this.callback.result(this.timeout, null);
		}
	}

	@Override
	public void fail(Exception e) {
		this.callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		if (super.isValid(product) != ValidationState.Valid) return ValidationState.CommandNotAllowed;

		if (!product.getManager().memoryMap.hasSetting(SettingType.UnlockTimeout)){
			return ValidationState.HardwareDoesNotSupport;
		}

		if (LicenseManager.isSettingAllowed(SettingType.UnlockTimeout)) {
			this.setting = findSetting(product, SettingType.UnlockTimeout);

			if (actionType == MemoryActionType.write) {
				MemoryValidation<Integer> memoryValidation = new MemoryValidation<>(this.setting.Validation, this.timeout);

				if (!memoryValidation.runChecks()) {
					return ValidationState.InputNotValid;
				}

			}
			// The encoding below runs for reads as well, so valueBytes is always set once the
			// hardware and license checks pass.
			int timeoutValue = this.timeout;

			// The buffer is sized by the setting (4 bytes when the size is unknown) and holds the
			// timeout little endian; a 1 byte setting keeps only the low byte.
			switch (this.setting.Size) {
				case 1:
					// For example, timeout 300 puts the byte 44, while a 4 byte setting sends {44, 1,
					// 0, 0}.
					this.valueBytes = ByteBuffer.allocate(1).put(Integer.valueOf(timeoutValue).byteValue()).array();
					break;
				case 2:
					// The cast keeps the low 16 bits, so 70000 becomes 4464 and is sent as {112,
					// 17}.
					this.valueBytes = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) timeoutValue).array();
					break;
				case 4:
					this.valueBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(timeoutValue).array();
					break;
				case 8:
					this.valueBytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(timeoutValue).array();
					break;
				default:
					this.valueBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(timeoutValue).array();
					break;
			}

			return ValidationState.Valid;
		}

		return ValidationState.CommandNotAllowed;
	}

	@Override
	public void read(MLProduct product) {
		actionType = MemoryActionType.read;

		// read and write here have no try block, so an exception from queueCommand reaches the
		// caller.
		product.getManager().queueCommand(this);
	}

	@Override
	public void write(MLProduct product) {
		actionType = MemoryActionType.write;

		product.getManager().queueCommand(this);
	}
}
