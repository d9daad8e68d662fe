/*
 * Reads a product's public configuration counter as an Integer and rejects writes. read sets the
 * action to read and queues this command on the product's manager. isValid gates it on the base
 * checks, the memory map and the license, and resolves the setting. completion decrypts the reply
 * and passes the value or an error to the callback.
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
 * Reads the public configuration counter of a product. The counter is read only.
 */
public class PublicConfigurationCounter extends BaseMemoryInteraction<Integer> {

	public PublicConfigurationCounter(MLProduct product, MLCommandCallback<Integer> callBack) {
		this.callback = callBack;
		// The setting stays unset here until isValid looks it up for the product being validated.
		this.product = product;
	}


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
		// There is no try block, unlike read, so an exception thrown by the callback propagates to
		// the caller.
		this.callback.result(null, new MLCannotWriteException());
	}


	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		// This is marked before the error check, so a decryption failure still counts as a
		// completed Bluetooth exchange.
		this.bluetoothSuccess = true;
		if (result.exception !=null) {
			this.callback.result(null,result.exception);
			return;
		}

		try {
			Integer returnedData = readValue(result.data);
			Logger.log(product.deviceId + " PublicConfigurationCounter: " + returnedData);
			this.callback.result(returnedData, null);
		} catch (Exception e) {
			// A decoding failure in readValue is reported through the same callback with a null
			// value.
			this.callback.result(null, e);
		}
	}

	@Override
	public void fail(Exception e) {
		this.callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		if (super.isValid(product) != ValidationState.Valid) return ValidationState.CommandNotAllowed;

		if (!product.getManager().memoryMap.hasSetting(SettingType.PublicConfigurationCounter)){
			return ValidationState.HardwareDoesNotSupport;
		}

		if (LicenseManager.isSettingAllowed(SettingType.PublicConfigurationCounter)) {

			this.setting = findSetting(product, SettingType.PublicConfigurationCounter);
			return ValidationState.Valid;
		}

		return ValidationState.CommandNotAllowed;
	}
}
