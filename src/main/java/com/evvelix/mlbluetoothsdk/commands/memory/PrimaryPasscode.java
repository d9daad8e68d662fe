/*
 * Reads or writes the primary passcode, stored as an arrow code or a numeric keypad code depending
 * on the setting's DataType. read and write set the action type and queue the command. isValid
 * resolves the setting and, for writes, checks the passcode against the setting's rules and packs
 * it into valueBytes. completion decodes a read through ArrowCodeUtility or NumpadCodeUtility, or
 * echoes the requested passcode after a write.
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

public class PrimaryPasscode extends BaseMemoryInteraction<String[]> {

    public PrimaryPasscode(String[] newPasscode, MLProduct thisProduct, MLCommandCallback<String[]> callback) {
        this.callback = callback;
        this.product = thisProduct;
        this.passcode = newPasscode;
    }

    @Override
    public void completion(ClientDevice targetDevice, MLProduct mlProduct, byte[] data) {
        DecryptResult result = decryptResponse(data, targetDevice, mlProduct);
        bluetoothSuccess = true;
        if (result.exception != null) {
            callback.result(null, result.exception);
        } else if (actionType == MemoryActionType.read) {
            String[] value = null;
            // Arrow codes are decoded from an int via readValue. Every other DataType is decoded
            // from a long via readLongValue, which reads sizes 2 and 4 as unsigned.
            if (setting.DataType.equals("Code_Arrows")) {
                value = ArrowCodeUtility.convertArrowCode(readValue(result.data));
            } else {
                value = NumpadCodeUtility.convertNumpadCode(readLongValue(result.data));
            }
            this.callback.result(value, null);
        } else {
            // On a successful write the callback receives the passcode that was sent.
            this.callback.result(passcode, null);
        }
    }

    @Override
    public void fail(Exception error) {
        callback.result(null, error);
    }

    /**
     * Consulted only for writes: by validation, by encoding and by the write completion.
     */
    private String[] passcode;

    @Override
    public void read(MLProduct mlProduct) {
        actionType = MemoryActionType.read;
        try {
            mlProduct.getManager().queueCommand(this);
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    @Override
    public void write(MLProduct mlProduct) {
        // Set before queueing because isValid validates and encodes the passcode only when the
        // action is write.
        actionType = MemoryActionType.write;
        try {
            mlProduct.getManager().queueCommand(this);
        } catch (Exception e) {
            Logger.debugException(e);
        }
    }

    @Override
    public ValidationState isValid(MLProduct mlProduct) {
        ValidationState commandState = super.isValid(mlProduct);
        if (commandState != ValidationState.Valid) {
            return commandState;
        }
        if (!mlProduct.getManager().memoryMap.hasSetting(SettingType.PrimaryPasscode)) {
            return ValidationState.HardwareDoesNotSupport;
        }
        if (LicenseManager.isSettingAllowed(SettingType.PrimaryPasscode)) {
            setting = findSetting(mlProduct, SettingType.PrimaryPasscode);
            if (actionType == MemoryActionType.write) {
                // The passcode is checked against the setting's Validation rules; a failing
                // passcode yields InputNotValid and nothing is encoded.
                if (new MemoryValidation<>(setting.Validation, this.passcode).runChecks()) {
                    if (setting.DataType.equals("Code_Arrows")) {
                        // Writes a little-endian int into a buffer of setting.Size bytes. Size 4
                        // gives just the code, and Size 8 gives the code followed by four zero
                        // bytes. A Size below 4 makes putInt throw BufferOverflowException.
                        valueBytes = ByteBuffer.allocate(setting.Size).order(ByteOrder.LITTLE_ENDIAN)
                                .putInt(ArrowCodeUtility.buildArrowCode(this.passcode)).array();
                    } else if (setting.DataType.equals("Code_Numbers")) {
                        // Same as the arrow case but with a long, so setting.Size must be at least
                        // 8.
                        valueBytes = ByteBuffer.allocate(setting.Size).order(ByteOrder.LITTLE_ENDIAN)
                                .putLong(NumpadCodeUtility.buildNumpadCode(this.passcode)).array();
                    }
                    return ValidationState.Valid;
                }
                return ValidationState.InputNotValid;
            }
            if (actionType == MemoryActionType.read) {
                // Reads need no input, only the licence and hardware checks above.
                return ValidationState.Valid;
            }
        }
        // Reached when the setting licence is denied or when the action is neither read nor write.
        return ValidationState.CommandNotAllowed;
    }
}
