/*
 * Defines the shared shape of a queued lock command: a subclass builds its plaintext in a
 * ByteBuffer, and execute encrypts it with encryptCommand, stores it on the device characteristic
 * and sends it with advanceNonceAndWrite. Later, completion hands the reply to decryptResponse and
 * reports through callback. Both directions call the same reflective cipher with the manager key
 * and the device's current nonce. A full round advances that shared nonce twice, after encrypting
 * and again after decrypting, so these steps must run in this order.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.commands.Protocol.SessionCipherLoader;
import com.evvelix.mlbluetoothsdk.constants.ResponseCodes;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class BaseCommand<T> {
	/**
	 * Set by each subclass constructor; advanceNonceAndWrite reports write exceptions through it,
	 * so it must be non-null before execute runs.
	 */
	public MLCommandCallback<T> callback;
	public boolean bluetoothSuccess = false;
	public void setBluetoothSuccess(boolean success) {
		this.bluetoothSuccess = success;
	}
	public abstract boolean execute(ClientDevice device, MLProduct product);
	public abstract void completion(ClientDevice device, MLProduct product, byte[] data);
	public abstract void fail(Exception e);
	public abstract ValidationState isValid(MLProduct product);
	/**
	 * Encrypts the whole backing array of userCmdBuffer, not only the bytes put so far, so the
	 * allocated size fixes the plaintext length and unused bytes go out as zeros. If the cipher
	 * throws, the error is only logged and the result is the single byte 0x01.
	 */
	public byte[] encryptCommand(ByteBuffer userCmdBuffer, ClientDevice device, MLProduct product) {
		byte[] command;
		try {
			command = invokeCipher("didDiscoverDevice", product.getManager().key, device.nonce.getBytes(), userCmdBuffer.array());
		} catch (Exception e) {
			Logger.debugException(e);
			command = new byte[0];
		}
		// One extra byte holds the 0x01 that goes ahead of the ciphertext.
		ByteBuffer os = ByteBuffer.allocate(command.length + 1);
		os.put((byte) 0x01);
		os.put(command);
		return os.array();
	}
	/**
	 * Decrypts everything after the first byte with the current nonce, then advances it. The reply
	 * is accepted only when both the raw first byte and the first decrypted byte equal RSP_OK;
	 * otherwise the exception carries the matching ResponseCodes text and data stays null.
	 */
	public DecryptResult decryptResponse(byte[] response, ClientDevice device, MLProduct product) {
		DecryptResult result = new DecryptResult();
		byte[] decryptedData;
		try {
			byte[] encryptedData = Arrays.copyOfRange(response, 1, response.length);
			decryptedData = invokeCipher("bluetoothDown", product.getManager().key, device.nonce.getBytes(), encryptedData);
			device.nonce.advance();
		} catch (NullPointerException e) {
			result.exception = new Exception("Decrypt Response Error: Lost Connection");
			return result;
		} catch (Exception e) {
			Logger.debugException(e);
			result.exception = new Exception("Decrypt Response Error: " + e.getMessage());
			return result;
		}
		if (response.length == 0 || response[0] != ResponseCodes.RSP_OK) {
			String error = "Empty Response.";
			try {
				error = ResponseCodes.ErrorString(response[0]);
			} catch (ArrayIndexOutOfBoundsException ignore) {
			}
			result.exception = new Exception(error);
		} else if (decryptedData.length == 0 || decryptedData[0] != ResponseCodes.RSP_OK) {
			String decryptedError = "Empty Decrypted Response";
			try {
				decryptedError = ResponseCodes.ErrorString(decryptedData[0]);
			} catch (ArrayIndexOutOfBoundsException ignore) {
			}
			result.exception = new Exception("Error in response - " + decryptedError);
		} else {
			result.data = decryptedData;
		}
		return result;
	}
	/**
	 * Advances the nonce after encryptCommand has used it and before the write, so the reply is
	 * decrypted with the next value. Returns false when the write fails or throws; on a throw the
	 * callback is also told.
	 */
	public boolean advanceNonceAndWrite(ClientDevice device, MLProduct product) {
		device.nonce.advance();
		boolean success = false;
		try {
			success = device.gatt.writeCharacteristic(device.characteristic);
		} catch (Exception e) {
			callback.result(null, e);
		}
		return success;
	}
	// Calls the named static cipher method (key, nonce, data) reflectively, rethrowing the underlying cause
	private static byte[] invokeCipher(String methodName, byte[] key, byte[] nonce, byte[] data) {
		try {
			Class<?> cipherClass = (Class<?>) SessionCipherLoader.loadCipherClass(66, 0, (char) 0);
			return (byte[]) cipherClass.getMethod(methodName, byte[].class, byte[].class, byte[].class).invoke(null, key, nonce, data);
		} catch (Throwable e) {
			Throwable cause = e.getCause();
			throw rethrow(cause != null ? cause : e);
		}
	}
	/**
	 * The cast to the inferred type parameter lets a checked cause escape without wrapping; the
	 * RuntimeException return type only lets callers write throw rethrow(...).
	 */
	private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
	/**
	 * decryptResponse sets exactly one of these two fields.
	 */
	public static class DecryptResult {
		public byte[] data;
		public Exception exception;
	}
    /**
     * Set to true by onDisconnect and never cleared in this class.
     */
    public boolean wasQueuedBeforeDisconnect = false;
    public final void onDisconnect() {
        wasQueuedBeforeDisconnect = true;
    }
}
