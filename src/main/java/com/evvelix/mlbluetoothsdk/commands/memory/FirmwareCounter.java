/*
 * Reads the device's firmware counter as a read-only memory setting. read sets the action type to
 * read and queues the command. isValid resolves the setting from the memory map, and the inherited
 * execute and readValue both use it. completion decodes the reply into an integer for the
 * callback. write never queues anything and reports MLCannotWriteException at once.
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

public class FirmwareCounter extends BaseMemoryInteraction<Integer> {
    public FirmwareCounter(MLProduct thisProduct, MLCommandCallback<Integer> callback) {
        this.callback = callback;
        this.product = thisProduct;
    }

    @Override
    public void completion(ClientDevice targetDevice, MLProduct mlProduct, byte[] data) {
        DecryptResult result = decryptResponse(data, targetDevice, mlProduct);
        // Set before any callback runs, on both the decryption-error path and the success path.
        bluetoothSuccess = true;
        if (result.exception != null) {
            try {
                callback.result(null, result.exception);
            } catch (Exception ex) {
                Logger.debugException(ex);
            }
        } else {
            try {
                // If readValue or the callback throws, the catch passes that exception back to the
                // callback as an error; a second throw is only logged.
                callback.result(readValue(result.data), null);
            } catch (Exception ex) {
                try {
                    callback.result(null, ex);
                } catch (Exception ex2) {
                    Logger.debugException(ex2);
                }
            }
        }
    }

    @Override
    public void fail(Exception error) {
        callback.result(null, error);
    }

    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        // The base licence check on the action type comes first, then hardware support, then the
        // setting licence; setting is only assigned once all three pass.
        ValidationState commandState = super.isValid(mlProduct);
        if (commandState != ValidationState.Valid) {
            return commandState;
        }
        if (!mlProduct.getManager().memoryMap.hasSetting(SettingType.FirmwareCounter)) {
            return ValidationState.HardwareDoesNotSupport;
        }
        if (LicenseManager.isSettingAllowed(SettingType.FirmwareCounter)) {
            setting = findSetting(mlProduct, SettingType.FirmwareCounter);
            return ValidationState.Valid;
        }
        return ValidationState.CommandNotAllowed;
    }

    @Override
    public void read(MLProduct mlProduct) {
        actionType = MemoryActionType.read;
        // actionType must be set before queueing because the base isValid and execute branch on
        // it; a failure to queue is only logged, so the callback hears nothing.
        try {
            mlProduct.getManager().queueCommand(this);
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    @Override
    public void write(MLProduct mlProduct) {
        // Reports the error synchronously, without queueing.
        callback.result(null, new MLCannotWriteException());
    }
}
