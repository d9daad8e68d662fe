/*
 * Opens an encrypted session with the lock and must succeed before the encrypted commands can run.
 * execute writes the profile in plaintext, without touching the nonce. completion checks the
 * response code and takes a six-byte nonce from the reply. It then passes key, nonce and the
 * remaining bytes to a verifier class loaded at runtime. Only if the verifier returns normally is
 * the session marked live and the product connected.
 */
package com.evvelix.mlbluetoothsdk.commands;

import android.telephony.cdma.CdmaCellLocation;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.Nonce;
import com.evvelix.mlbluetoothsdk.commands.Protocol.SessionCipherLoader;
import com.evvelix.mlbluetoothsdk.constants.ResponseCodes;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.errors.MLCouldNotStartSessionError;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class StartSession extends BaseCommand<String> {
    public StartSession(MLCommandCallback<String> c) {
        callback = c;
    }

    @Override

    public boolean execute(ClientDevice device, MLProduct product) {
        // One byte for command code 0 followed by the manager's profile bytes. This write bypasses
        // encryptCommand and advanceNonceAndWrite because no nonce exists yet.
        ByteBuffer bb = ByteBuffer.allocate(1 + product.getManager().profile.length);
        byte d = 0;
        bb.put(d);
        bb.put(product.getManager().profile);
        device.characteristic.setValue(bb.array());
        return device.gatt.writeCharacteristic(device.characteristic);
    }

    @Override
    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        // A non-OK code also marks the product disconnected and fails the manager's queued
        // commands, since none of them can run without a session. bluetoothSuccess stays false on
        // this path.
        if (data[0] != ResponseCodes.RSP_OK) {
            MLCouldNotStartSessionError e = new MLCouldNotStartSessionError(ResponseCodes.ErrorString(data[0]));
            callback.result(null, e);
            product.isConnected = false;
            product.getManager().failCommandQueue(e);
            return;
        } else {
            // No error so read the nonce.
            bluetoothSuccess = true;
            // copyOfRange excludes index 7, so the nonce is bytes 1–6 and everything from byte 7
            // on is verifier input. The reply must be at least 7 bytes long, or the second copy
            // throws before the try is entered.
            device.nonce = new Nonce(Arrays.copyOfRange(data, 1, 7));
            byte[] responseData = Arrays.copyOfRange(data, 7, data.length);
            try {
                byte[] key = product.getManager().key;
                byte[] nonceBytes = device.nonce.getBytes();
                try {
                    // The verifier class is resolved at runtime and its static "bluetoothDown" is called reflectively.
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    // The object returned by the loader is cast to Class, and only a static method
                    // on it is used, which is why invoke receives a null target.
                    Class<?> verifier = (Class<?>) SessionCipherLoader.loadCipherClass(66
                            - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                            ViewConfiguration.getEdgeSlop() >> 16,
                            (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()));
                    verifier.getMethod("bluetoothDown", byte[].class, byte[].class, byte[].class)
                            .invoke(null, key, nonceBytes, responseData);
                } catch (Throwable t) {
                    // Rethrow the verifier's own failure rather than the reflection wrapper.
                    Throwable cause = t.getCause();
                    // sneakyThrow lets a checked cause leave this block without a throws clause.
                    // The outer catch then handles it if it is an Exception; an Error cause
                    // escapes completion.
                    throw sneakyThrow(cause != null ? cause : t);
                }
            } catch (Exception e) {
                Logger.debugException(e);
                // On a failed verification the nonce is not advanced and hasSession stays unset.
                // Unlike the bad-response-code path, isConnected and the command queue are left
                // untouched.
                callback.result(null, new MLCouldNotStartSessionError("Could not verify validity of product"));
                return;
            }
            // Advanced once after verification, so the first encrypted command starts from the
            // nonce after the one the lock sent.
            device.nonce.advance();
            device.hasSession = true;
            product.isConnected = true;
            callback.result("Success", null);
        }


    }

    @Override
    public void fail(Exception e) {
        callback.result(null, e);
    }

    @Override
    public ValidationState isValid(MLProduct p) {
        return ValidationState.Valid;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
