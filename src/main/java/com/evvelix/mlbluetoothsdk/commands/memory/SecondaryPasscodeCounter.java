/*
 * Reads a product's secondary passcode counter as an Integer, and writes fail at once. read sets
 * the action and queues the command on the product's manager. isValid checks the base rules,
 * memory map support and the license before resolving the setting. completion decrypts the reply
 * and reports the value or an error to the callback, logging each outcome with the device id.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.errors.MLCannotWriteException;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.utility.Logger;

/**
 * Reads the secondary passcode counter of a product. The counter is read only.
 */
public class SecondaryPasscodeCounter extends BaseMemoryInteraction<Integer> {

	//region Constructor
	public SecondaryPasscodeCounter(MLProduct product, MLCommandCallback<Integer> callBack) {
		this.callback = callBack;
		this.product = product;
	}
	//endregion

	//region Execution Entry Points

	/**
	 * Queues a read of the counter on the product's manager.
	 */
	@Override
	public void read(MLProduct product) {
		actionType = MemoryActionType.read;
		try {
			product.getManager().queueCommand(this);
		} catch (Exception e) {
			Logger.debugException(e);
		}
	}

	/**
	 * This command is read only, so a write reports an MLCannotWriteException to the callback.
	 */
	@Override
	public void write(MLProduct product) {
		// The error goes straight to the callback with nothing queued, and there is no try block
		// as there is in read.
		this.callback.result(null, new MLCannotWriteException());
	}
	//endregion

	//region Response

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		// This is set before the error check, so a decryption failure still marks the Bluetooth
		// exchange as done.
		this.bluetoothSuccess = true;
		if (result.exception != null) {
			// If the callback throws, the exception is logged rather than propagated back into the
			// response handling.
			try {
				Logger.log(product.deviceId + " SecondaryPasscodeCounter FAIL");
				this.callback.result(null, result.exception);
			} catch (Exception e) {
				Logger.debugException(e);
			}
			return;
		}

		try {
			Integer returnedData = readValue(result.data);

			Logger.log(product.deviceId + " SecondaryPasscodeCounter: " + returnedData);
			this.callback.result(returnedData, null);

		} catch (Exception e) {
			try {
				this.callback.result(null, e);
			} catch (Exception e1) {
				Logger.debugException(e1);
			}
		}
	}

	@Override
	public void fail(Exception e) {
		this.callback.result(null, e);
	}
	//endregion

	@Override
	public ValidationState isValid(MLProduct product) {
		// Every non-Valid base result is collapsed into CommandNotAllowed.
		if (super.isValid(product) != ValidationState.Valid) return ValidationState.CommandNotAllowed;

		if (!product.getManager().memoryMap.hasSetting(SettingType.SecondaryPasscodeCounter)){
			return ValidationState.HardwareDoesNotSupport;
		}

		if (LicenseManager.isSettingAllowed(SettingType.SecondaryPasscodeCounter)) {

			this.setting = findSetting(product, SettingType.SecondaryPasscodeCounter);
			return ValidationState.Valid;
		}

		return ValidationState.CommandNotAllowed;

	}
}
