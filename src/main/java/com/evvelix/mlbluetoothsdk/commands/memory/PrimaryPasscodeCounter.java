/*
 * Reads a product's primary passcode counter as an Integer and rejects writes. read marks the
 * action as a read and queues the command on the product's manager. isValid checks the base rules,
 * hardware support in the memory map and the license, and refreshes the setting. completion
 * decrypts the reply and hands the decoded value or an error to the callback.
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
 * Reads the primary passcode counter of a product. The counter is read only.
 */
public class PrimaryPasscodeCounter extends BaseMemoryInteraction<Integer> {

	//region Constructor
	public PrimaryPasscodeCounter(MLProduct product, MLCommandCallback<Integer> callBack) {
		this.callback = callBack;
		this.product = product;
		// The setting is also looked up again in isValid, for whichever product is being
		// validated.
		this.setting = findSetting(product, SettingType.PrimaryPasscodeCounter);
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
		try {
			// Nothing is queued, so the callback gets the error at once, on the caller's thread.
			this.callback.result(null, new MLCannotWriteException());
		} catch (Exception e) {
			Logger.debugException(e);
		}
	}

	//endregion

	//region Response

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		// This is set before the error check, so the exchange counts as a Bluetooth success even
		// when decryption reports an exception.
		this.bluetoothSuccess = true;
		if (result.exception != null) {
			Logger.log(product.deviceId + " PrimaryPasscodeCounter FAIL");
			this.callback.result(null, result.exception);
			return;
		}

		try {
			Integer returnedData = readValue(result.data);

			Logger.log(product.deviceId + " PrimaryPasscodeCounter: " + returnedData);
			this.callback.result(returnedData, null);

		} catch (Exception e) {
			try {
				// Decoding errors from readValue also reach the callback; if the callback throws
				// again, that second exception is dropped.
				this.callback.result(null, e);
			} catch (Exception e1) {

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
		// Any non-Valid base result, whatever it is, is reported as CommandNotAllowed rather than
		// passed through.
		if (super.isValid(product) != ValidationState.Valid) return ValidationState.CommandNotAllowed;

		if (!product.getManager().memoryMap.hasSetting(SettingType.PrimaryPasscodeCounter)){
			return ValidationState.HardwareDoesNotSupport;
		}

		if (LicenseManager.isSettingAllowed(SettingType.PrimaryPasscodeCounter)) {

			this.setting = findSetting(product, SettingType.PrimaryPasscodeCounter);
			return ValidationState.Valid;
		}

		return ValidationState.CommandNotAllowed;

	}
}
