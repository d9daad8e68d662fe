/*
 * Asks the lock for its battery reading and hands the parsed result to the caller's callback.
 * execute sends a one-byte encrypted request through the session helpers in BaseCommand.
 * completion decrypts the reply and reads three fields at fixed offsets into an
 * MLBatteryLevelModel. isValid gates the command on the product's memory map and then on the
 * license.
 */
package com.evvelix.mlbluetoothsdk.commands;

import android.util.Log;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.models.MLBatteryLevelModel;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadBatteryLevel extends BaseCommand<MLBatteryLevelModel> {

    public ReadBatteryLevel(MLCommandCallback<MLBatteryLevelModel> c) {
        callback = c;
    }

    /**
     * The payload is the single command byte 6; encryptCommand wraps it for the current session,
     * and advanceNonceAndWrite both steps the session nonce and performs the write, returning
     * whether the write was started.
     */
    public boolean execute(ClientDevice device, MLProduct product) {
        ByteBuffer appDataBuffer = ByteBuffer.allocate(1);
        byte CMD = 6;
        appDataBuffer.put(CMD);
        byte[] finalData = encryptCommand(appDataBuffer, device, product);
        device.characteristic.setValue(finalData);
        return advanceNonceAndWrite(device, product);
    }

    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        // Set before the error check, so a reply that fails to decrypt still counts as a completed
        // Bluetooth exchange.
        bluetoothSuccess = true;
        if (r.exception != null) {
            Logger.debugException(r.exception);
            callback.result(null, r.exception);
            return;
        }

        // The reply needs at least 10 bytes: byte 0 is skipped, bytes 1–4 and 5–8 are
        // little-endian ints, and byte 9 is the level. A shorter reply throws
        // IndexOutOfBoundsException, which the catch below passes to the callback.
        try {
            MLBatteryLevelModel RET = new MLBatteryLevelModel();
            ByteBuffer b = ByteBuffer.wrap(r.data);
            // Example: bytes 1–4 of 10 00 00 00 give index 16. Setting the order once also affects
            // the getInt on the next line.
            RET.index = b.order(ByteOrder.LITTLE_ENDIAN).getInt(1);
            RET.timeMeasured = b.order(ByteOrder.LITTLE_ENDIAN).getInt(5);
            RET.batteryLevel = r.data[9];
            callback.result(RET, null);
            return;
        } catch (Exception e) {
            Log.e("MLBluetoothSDK", "FAILED TO READ BATTERY LEVEL");
            callback.result(null, e);
            return;
        }
    }

    public void fail(Exception e) {
        callback.result(null, e);
    }

    public ValidationState isValid(MLProduct p) {
        // The hardware check comes first, so unsupported hardware reports HardwareDoesNotSupport
        // even when the license would allow the command.
        if (!p.getManager().memoryMap.hasCommand(CommandType.ReadBatteryLevel)) return ValidationState.HardwareDoesNotSupport;
        if (LicenseManager.isCommandAllowed(CommandType.ReadBatteryLevel)) return ValidationState.Valid;
        return ValidationState.CommandNotAllowed;
    }
}
