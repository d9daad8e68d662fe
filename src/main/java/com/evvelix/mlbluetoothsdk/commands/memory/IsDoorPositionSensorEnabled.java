/*
 * Reads or writes whether the door position sensor is enabled, as a one-byte memory setting gated
 * on firmware version. read and write set the action type and queue the command. isValid checks
 * the licence, the product's expected firmware version and the memory map before encoding
 * sensorEnabled into valueBytes. completion decodes reads with readValue and stores the result in
 * sensorEnabled, so the instance keeps the last value read.
 */
package com.evvelix.mlbluetoothsdk.commands.memory;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.SettingType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

public class IsDoorPositionSensorEnabled extends BaseMemoryInteraction<Boolean> {
    public IsDoorPositionSensorEnabled(MLProduct thisProduct, MLCommandCallback<Boolean> callback) {
        this.product = thisProduct;
        this.callback = callback;
    }

    public IsDoorPositionSensorEnabled(boolean sensorEnabled, MLProduct thisProduct, MLCommandCallback<Boolean> callback) {
        this.product = thisProduct;
        this.sensorEnabled = sensorEnabled;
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
                int isSensorEnabled = readValue(result.data);
                // Nonzero means enabled; because the result is stored, a later write through this
                // instance sends back the value just read.
                sensorEnabled = isSensorEnabled == 0 ? false : true;
                callback.result(sensorEnabled, null);
            }
            catch (Exception ex) {
                callback.result(null, ex);
            }
        } else {
            // A successful write reports the requested value rather than one read from the device.
            callback.result(sensorEnabled, null);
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
        // Check if the firmware of the device supports this command.
        if (mlProduct.expectedFirmwareVersion == null) {
            // An unknown expected firmware version is reported as invalid input rather than as
            // unsupported hardware.
            return ValidationState.InputNotValid;
        }
        // The version is compared as a plain integer against this instance's threshold, and
        // anything lower counts as unsupported.
        if (mlProduct.expectedFirmwareVersion.intValue() < MINIMUM_FIRMWARE_FOR_COMMAND) {
            return ValidationState.HardwareDoesNotSupport;
        }
        // Fetch the settings for this command
        setting = findSetting(mlProduct, SettingType.IsDoorPositionSensorEnabled);
        if (setting == null) {
            return ValidationState.HardwareDoesNotSupport;
        }
        valueBytes = new byte[] { sensorEnabled ? (byte)0x01 : (byte)0x00};
        return ValidationState.Valid;
    }

    /**
     * Defaults to true, so a write issued from the two-argument constructor sends 0x01.
     */
    private boolean sensorEnabled = true;

    /**
     * Public and non-final instance field, so callers can change the threshold for each command.
     */
    public int MINIMUM_FIRMWARE_FOR_COMMAND = 1679338484;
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
