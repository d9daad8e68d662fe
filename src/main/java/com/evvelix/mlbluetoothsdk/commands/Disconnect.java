/*
 * Sends command 0 with the disconnect type byte to end the session. A reply is not expected, so
 * completion only logs. The callback is reached only through fail or a write exception.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.MLDisconnectType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.nio.ByteBuffer;

public class Disconnect extends BaseCommand<String> {
	private final MLDisconnectType disconnectType;

	public Disconnect(MLDisconnectType disconnectType, MLCommandCallback<String> cb) {
		this.callback = cb;
		this.disconnectType = disconnectType;
	}

	@Override
	public boolean execute(ClientDevice device, MLProduct product) {
		// Two bytes: command 0, then the value of the disconnect type.
		ByteBuffer os = ByteBuffer.allocate(2);
		os.put((byte) 0); // command val
		os.put(disconnectType.getValue());
		device.characteristic.setValue(encryptCommand(os, device, product));
		return advanceNonceAndWrite(device, product);
	}

	@Override
	public void completion(ClientDevice device, MLProduct product, byte[] data) {
		Logger.log("Unexpected Disconnect command in queue");
	}

	@Override
	public void fail(Exception e) {
		callback.result(null, e);
	}

	@Override
	public ValidationState isValid(MLProduct product) {
		// No memory map or license check applies, so any product passes.
		return ValidationState.Valid;
	}

	public MLCommandCallback<String> getCallback() {
		return callback;
	}
}
