/*
 * Reads the secondary lock's state with encrypted command byte 14, giving the same MLState result
 * as the primary-lock read. completion decrypts the reply and builds the state from byte 1. It
 * reports one-byte or empty replies as MLInvalidReadDataException. isValid checks the memory map
 * for ReadSecondaryLockState before the license.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.MLState;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.errors.MLInvalidReadDataException;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.nio.ByteBuffer;

public class ReadSecondaryLockState extends BaseCommand<MLState> {

    public ReadSecondaryLockState(MLCommandCallback<MLState> c) {
        callback = c;
    }

    @Override
    public boolean execute(ClientDevice device, MLProduct product) {
        ByteBuffer bb = ByteBuffer.allocate(1);
        byte d = 14;
        bb.put(d);
        byte[] finalData = encryptCommand(bb, device, product);
        device.characteristic.setValue(finalData);
        // advanceNonceAndWrite moves the session nonce forward and starts the GATT write,
        // returning false if the write could not be started.
        return advanceNonceAndWrite(device, product);
    }

    @Override
    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        // Set on every decrypted reply, including failed ones, so only fail() leaves it unset.
        bluetoothSuccess = true;
        // Command failed.
        if (r.exception != null) {
            callback.result(null, r.exception);
            return;
        }

        // The state comes from the second byte, so a reply needs at least two bytes. Example: 00
        // 02 yields new MLState(2).
        if (r.data.length > 1) {
            MLState state = new MLState(r.data[1]);
            callback.result(state, null);
            return;
        } else {
            try {
                // Only a one-byte reply carries its data on the exception; a zero-length reply
                // sends a bare exception.
                if (r.data.length == 1) {
                    MLInvalidReadDataException ex = new MLInvalidReadDataException();
                    ex.data = r.data;
                    callback.result(null, ex);
                    return;
                } else {
                    MLInvalidReadDataException ex = new MLInvalidReadDataException();
                    callback.result(null, ex);
                    return;
                }
            } catch (Exception e) {
                Logger.debugException(e);
                return;
            }
        }
    }

    @Override
    public void fail(Exception e) {
        callback.result(null, e);
    }

    @Override
    public ValidationState isValid(MLProduct p) {
        // A command missing from the memory map gives HardwareDoesNotSupport regardless of license
        // state.
        if (!p.getManager().memoryMap.hasCommand(CommandType.ReadSecondaryLockState)) return ValidationState.HardwareDoesNotSupport;
        if (LicenseManager.isCommandAllowed(CommandType.ReadSecondaryLockState)) return ValidationState.Valid;
        return ValidationState.CommandNotAllowed;
    }
}
