/*
 * Sends command 11 with the phone's time in whole seconds to set the lock's clock, and returns
 * that same Date on success.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class NudgeTime extends BaseCommand<Date> {
	private Date time;
	public NudgeTime(MLCommandCallback<Date> cb) {
		// Captured at construction, not at execute, so any time the command waits in the queue is
		// not added to the value sent.
		time = new Date();
		this.callback = cb;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		ByteBuffer os = ByteBuffer.allocate(5);
		os.put((byte) 11); // command val

			// Milliseconds are divided by 1000 and cast to int, dropping the fraction: 5,999 ms
			// becomes 5.
			int unixTime = (int)(this.time.getTime() / 1000);
			os.order(ByteOrder.LITTLE_ENDIAN).putInt(unixTime); // seconds since epoch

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
			callback.result(time, null);
		}
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		return ValidationState.Valid;
	}
}
