/*
 * Sets the lock's clock to a caller-supplied Date with encrypted command byte 10 followed by a
 * little-endian seconds value. On a reply that decrypts without error, the callback receives the
 * same Date that was sent; nothing is read back from the lock. isValid checks only the memory map,
 * not the license.
 */
package com.evvelix.mlbluetoothsdk.commands;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.CommandType;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class WriteTime extends BaseCommand<Date> {

    private final Date newTime;

    public WriteTime(Date d, MLCommandCallback<Date> c) {
        newTime = d;
        callback = c;
    }

    @Override
    public boolean execute(ClientDevice device, MLProduct product) {
        // Five bytes: the command byte, then four bytes of Unix seconds.
        ByteBuffer bb = ByteBuffer.allocate(5);
        byte CMD = 10;
        bb.put(CMD);
        // Integer division drops milliseconds (1,700,000,000,500 ms becomes 1,700,000,000 s).
        // Values beyond int range wrap when cast.
        int unixTime = (int) (newTime.getTime() / 1000);
        // The byte order is switched after the command byte was written; it only affects this int.
        bb.order(ByteOrder.LITTLE_ENDIAN).putInt(unixTime);
        byte[] finalData = encryptCommand(bb, device, product);
        device.characteristic.setValue(finalData);
        return advanceNonceAndWrite(device, product);
    }

    @Override
    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        // Set before the error check, so a failed decrypt still counts as a completed exchange.
        bluetoothSuccess = true;
        // Command failed.
        if (r.exception != null) {
            callback.result(null, r.exception);
            return;
        } else {
            callback.result(newTime, null);
            return;
        }

    }

    @Override
    public void fail(Exception e) {
        callback.result(null, e);
    }

    @Override
    public ValidationState isValid(MLProduct p) {

        // There is no license check here: any product whose memory map lists WriteTime is Valid.
        if (!p.getManager().memoryMap.hasCommand(CommandType.WriteTime)) return ValidationState.HardwareDoesNotSupport;

        return ValidationState.Valid;
    }

}
