/*
 * Reads a temperature sample from the lock with encrypted command byte 7. The reply uses the same
 * layout as the battery reading: an index, a measurement time, and a one-byte value at offsets 1,
 * 5 and 9. isValid accepts every product without checking the memory map or the license.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;
import com.evvelix.mlbluetoothsdk.models.TemperatureModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadTemperature extends BaseCommand<TemperatureModel> {
    public ReadTemperature(MLCommandCallback<TemperatureModel> c) {
        callback = c;
    }

    public boolean execute(ClientDevice device, MLProduct product) {
        ByteBuffer appDataBuffer = ByteBuffer.allocate(1);
        byte CMD = 7;
        appDataBuffer.put(CMD);
        byte[] finalData = encryptCommand(appDataBuffer, device, product);
        device.characteristic.setValue(finalData);
        return advanceNonceAndWrite(device, product);
    }

    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        // Set before the error check, so replies that fail to decrypt still count as finished
        // Bluetooth exchanges.
        bluetoothSuccess = true;

        if (r.exception != null) {
            callback.result(null, r.exception);
            return;
        }

        // There is no try here: a reply shorter than 10 bytes throws IndexOutOfBoundsException out
        // of completion to whatever called it, and the callback receives nothing.
        TemperatureModel model = new TemperatureModel();
        ByteBuffer b = ByteBuffer.wrap(r.data);
        // Little-endian: bytes 1–4 of 05 00 00 00 give index 5; the order set here also applies to
        // the next getInt.
        model.index = b.order(ByteOrder.LITTLE_ENDIAN).getInt(1);
        model.timeMeasured = b.order(ByteOrder.LITTLE_ENDIAN).getInt(5);
        model.temperature = r.data[9];
        callback.result(model, null);
    }

    public void fail(Exception e) {
        callback.result(null, e);
    }

    public ValidationState isValid(MLProduct p) {
        // Always Valid, so this command is never rejected for hardware support or licensing.
        return ValidationState.Valid;
    }
}
