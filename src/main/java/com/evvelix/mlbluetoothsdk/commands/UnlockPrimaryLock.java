/*
 * Unlocks the primary lock for a caller-given duration, sent as encrypted command byte 8 plus one
 * duration byte. execute raises device.isUnlocking before the write. completion clears it only
 * when the reply decrypts without error. isValid requires memory-map support and license
 * permission.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;

import java.nio.ByteBuffer;

public class UnlockPrimaryLock extends BaseCommand<String> {

    /**
     * Sent as one byte, so only the low 8 bits reach the lock: 300 is sent as 44, and 200 goes out
     * as the bit pattern 0xC8.
     */
    private final int duration;

    public UnlockPrimaryLock(int howLong, MLCommandCallback<String> c) {
        callback = c;
        duration = howLong;
    }

    @Override
    public boolean execute(ClientDevice device, MLProduct product) {
        ByteBuffer appDataBuffer = ByteBuffer.allocate(2);
        byte CMD = 8;
        appDataBuffer.put(CMD);
        appDataBuffer.put((byte) duration);
        byte[] finalData = encryptCommand(appDataBuffer, device, product);
        device.characteristic.setValue(finalData);
        // Set before the write is attempted, so it is true even if advanceNonceAndWrite returns
        // false.
        device.isUnlocking = true; //Write unlocking bool to device
        return advanceNonceAndWrite(device, product);
    }

    @Override
    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        bluetoothSuccess = true;

        // On a decrypt error, as in fail(), isUnlocking is not reset and stays true.
        if (r.exception != null) {
            callback.result(null, r.exception);
            return;
        } else {
            device.isUnlocking = false; //Write unlocking bool to device
            callback.result("Success", null);
            return;
        }
    }

    public void fail(Exception e) {
        callback.result(null, e);
    }

    public ValidationState isValid(MLProduct p) {
        // Hardware support is checked before the license, so unsupported locks report
        // HardwareDoesNotSupport.
        if (!p.getManager().memoryMap.hasCommand(CommandType.UnlockPrimaryLock)) return ValidationState.HardwareDoesNotSupport;
        if (LicenseManager.isCommandAllowed(CommandType.UnlockPrimaryLock)) return ValidationState.Valid;
        return ValidationState.CommandNotAllowed;
    }
}
