/*
 * Reads or writes one of five secondary passcodes, carried as a String array of code symbols. The
 * constructor stores the slot index and the new code. read or write sets actionType and queues the
 * command. isValid then picks the setting for the index and, for a write, validates the code and
 * encodes it into valueBytes according to the setting's data type. completion decrypts the reply
 * and either decodes the stored code or echoes back the written one.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.utility.Logger;
import com.evvelix.mlbluetoothsdk.utility.internal.ArrowCodeUtility;
import com.evvelix.mlbluetoothsdk.utility.internal.NumpadCodeUtility;
import com.evvelix.mlbluetoothsdk.validation.MemoryValidation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads or writes one of the secondary passcodes (index 1 to 5) of a product.
 */
public class SecondaryPasscode extends BaseMemoryInteraction<String[]> {
	//region Class Level Variables
	private int index = 0;
	/**
	 * This starts empty, and the constructor replaces it with newCode, which is validated and
	 * encoded only for writes.
	 */
	private String[] passcode = {};
	//endregion

	//region Constructor
	public SecondaryPasscode(int index, String[] newCode, MLProduct product, MLCommandCallback<String[]> callBack) {

		this.callback = callBack;
		this.product = product;
		this.passcode = newCode;
		this.index = index;
	}
	//endregion

	@Override
	public ValidationState isValid(MLProduct product) {
		if (super.isValid(product) != ValidationState.Valid) return ValidationState.CommandNotAllowed;

		// Hardware support and the license are checked against slot 1 for every index, so slots 2
		// to 5 pass these two checks whenever slot 1 does.
		if (!product.getManager().memoryMap.hasSetting(SettingType.SecondaryPasscode1)){
			return ValidationState.HardwareDoesNotSupport;
		}

		if (LicenseManager.isSettingAllowed(SettingType.SecondaryPasscode1)) {

			switch (this.index) {
				case 1: {
					this.setting = findSetting(product, SettingType.SecondaryPasscode1);
					break;
				}
				case 2: {
					this.setting = findSetting(product, SettingType.SecondaryPasscode2);
					break;
				}
				case 3: {
					this.setting = findSetting(product, SettingType.SecondaryPasscode3);
					break;
				}
				case 4: {
					this.setting = findSetting(product, SettingType.SecondaryPasscode4);
					break;
				}
				case 5: {
					this.setting = findSetting(product, SettingType.SecondaryPasscode5);
					break;
				}
				default:
					// An index outside 1 to 5 is invalid input, which the manager reports to the
					// callback as MLInputIncorrectException.
					return ValidationState.InputNotValid;
			}
		} else {
			return ValidationState.CommandNotAllowed;
		}

		// write sets actionType before queuing, so validation here knows whether a new code must
		// be checked and encoded.
		if (actionType == MemoryActionType.write) {

			MemoryValidation<String[]> memoryValidation = new MemoryValidation<>(this.setting.Validation, this.passcode);

			if (memoryValidation.runChecks()) {
				String dataType = this.setting.DataType;

				// Arrow codes are stored as a 4 byte int, numpad codes as an 8 byte long, both little endian
				if (dataType.equals("Code_Arrows")) {

					int arrCode = ArrowCodeUtility.buildArrowCode(this.passcode);

					// For example, an arrow code of 0x01020304 becomes the bytes {04, 03, 02, 01}.
					valueBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(arrCode).array();

				} else if (dataType.equals("Code_Numbers")) {

					long numCode = NumpadCodeUtility.buildNumpadCode(this.passcode);
					valueBytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(numCode).array();
				}

				return ValidationState.Valid;
			}

			// A code that fails the setting's validation rules leaves valueBytes untouched and is
			// reported as InputNotValid.
			return ValidationState.InputNotValid;
		}

		if (actionType == MemoryActionType.read) {
			return ValidationState.Valid;
		}

		return ValidationState.CommandNotAllowed;
	}

	//region Execution Entry Points

	/**
	 * Queues a read of the passcode on the product's manager.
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
	 * Queues a write of the new passcode on the product's manager.
	 */
	@Override
	public void write(MLProduct product) {
		actionType = MemoryActionType.write;
		try {
			product.getManager().queueCommand(this);
		} catch (Exception e) {
			Logger.debugException(e);
		}

	}

	//endregion

	//region Response

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		DecryptResult result = decryptResponse(data, device, product);
		this.bluetoothSuccess = true;
		if (result.exception != null) {
			this.callback.result(null, result.exception);
			return;
		}

		if (actionType == MemoryActionType.read) {
			String[] returnedCode;

			// The reply is decoded by the setting's data type: arrow codes come from a 4 byte int,
			// and anything else is read as a numpad code from a long, mirroring the encoding in
			// isValid.
			if ((setting.DataType.equals("Code_Arrows"))) {
				returnedCode = ArrowCodeUtility.convertArrowCode(readValue(result.data));
			} else {
				returnedCode = NumpadCodeUtility.convertNumpadCode(readLongValue(result.data));
			}

			this.callback.result(returnedCode, null);

		} else {
			// A write returns the code that was sent, not a value read back from the product.
			this.callback.result(this.passcode, null);
		}
	}

	@Override
	public void fail(Exception e) {
		this.callback.result(null, e);
	}
	//endregion
}
