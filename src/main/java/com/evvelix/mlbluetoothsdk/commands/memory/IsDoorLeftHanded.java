/*
 * Reads or writes the door handedness flag as a one-byte memory setting. The two-argument
 * constructor serves reads, and the three-argument one carries the value to write. read and write
 * set the action type and queue the command. isValid looks up the setting and encodes the flag
 * into valueBytes, and completion turns the reply into a Boolean.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

public class IsDoorLeftHanded extends BaseMemoryInteraction<Boolean> {
    public IsDoorLeftHanded(MLProduct thisProduct, MLCommandCallback<Boolean> callback) {
        this.product = thisProduct;
        this.callback = callback;
    }

    public IsDoorLeftHanded(boolean isLeftHanded, MLProduct thisProduct, MLCommandCallback<Boolean> callback) {
        this.leftHanded = isLeftHanded;
        this.product = thisProduct;
        this.callback = callback;
    }

    @Override
    public void completion(ClientDevice targetDevice, MLProduct mlProduct, byte[] data) {
        DecryptResult result = decryptResponse(data, targetDevice, mlProduct);
        bluetoothSuccess = true;
        if (result.exception != null) {
            callback.result(null, result.exception);
        } else if (actionType == MemoryActionType.read) {
            try {
                // Any nonzero value counts as left-handed; for example, a decoded value of 2 gives
                // true.
                int leftHanded = readValue(result.data);
                this.callback.result(leftHanded == 0 ? false : true, null);
            }
            catch (Exception ex) {
                this.callback.result(null, ex);
            }
        } else {
            // On a successful write the callback receives the flag that was requested, not a value
            // read back from the device.
            callback.result(leftHanded, null);
        }
    }

    @Override
    public void fail(Exception error) {
        callback.result(null, error);
    }

    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        ValidationState commandState = super.isValid(mlProduct);
        if (commandState != ValidationState.Valid) {
            return commandState;
        }
        setting = findSetting(mlProduct, SettingType.IsDoorLeftHanded);
        if (setting == null) {
            return ValidationState.HardwareDoesNotSupport;
        }
        // Encoded for reads too, where execute does not use valueBytes; 0x01 means left-handed and
        // 0x00 otherwise.
        valueBytes = new byte[] { leftHanded ? (byte)0x01 : (byte)0x00};
        return ValidationState.Valid;
    }

    /**
     * Defaults to false, so a write issued from the two-argument constructor stores 0x00.
     */
    private boolean leftHanded = false;

    @Override
    public void read(MLProduct mlProduct) {
        actionType = MemoryActionType.read;
        mlProduct.getManager().queueCommand(this);
    }

    @Override
    public void write(MLProduct mlProduct) {
        actionType = MemoryActionType.write;
        mlProduct.getManager().queueCommand(this);
    }
}
