package com.evvelix.mlbluetoothsdk.commands.memory;

import android.util.Base64;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.utility.Logger;

/**
 * Sends a Base64 encoded command to the product as an authenticated write and reports "Success"
 * when it completes.
 */
public class WriteAuthenticatedCommand extends BaseMemoryInteraction<String> {
	//region Class Level Variables

	private String updateCommand;
	//endregion

	public WriteAuthenticatedCommand(String cmd, MLProduct product, MLCommandCallback<String> callBack) {
		this.product = product;
		this.updateCommand = cmd;
		this.callback = callBack;
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		// Only the base checks apply; no memory map or licence check is made.
		return super.isValid(product);
	}



	//region Execution Entry Points


	/**
	 * Reading is not supported by this command.
	 */
	@Override
	public void read(MLProduct product) {

	}

	/**
	 * Decodes the Base64 update command into the payload and queues it as an authenticated write.
	 */
	@Override
	public void write(MLProduct product) {
		// Malformed Base64 makes Base64.decode throw IllegalArgumentException outside the try, so
		// it reaches the caller.
		valueBytes = Base64.decode(this.updateCommand, Base64.DEFAULT);
		// Set before queueing so the command runs as an authenticated write.
		actionType = MemoryActionType.writeAuthenticated;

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

		// The response carries no data that is used, so a fixed string signals success.
		this.callback.result("Success", null);

	}

	@Override
	public void fail(Exception e) {
		this.callback.result(null, e);
	}
	//endregion
}
