/*
 * Reads the lock's clock and returns it as a Date. execute sends encrypted command byte 9.
 * completion takes a little-endian int of seconds at offset 1 of the decrypted reply and converts
 * it to milliseconds. Exceptions thrown by the callback itself are swallowed on both error paths,
 * and isValid always returns Valid.
 */
package com.evvelix.mlbluetoothsdk.commands;

import android.util.Log;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.MLProduct;
import com.evvelix.mlbluetoothsdk.bluetoothscanner.internal.ClientDevice;
import com.evvelix.mlbluetoothsdk.enums.ValidationState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class ReadTime extends BaseCommand<Date> {

    public ReadTime(MLCommandCallback<Date> c) {
        callback = c;
    }

    @Override
    public boolean execute(ClientDevice device, MLProduct product) {
        ByteBuffer bb = ByteBuffer.allocate(1);
        byte d = 9;
        bb.put(d);
        byte[] finalData = encryptCommand(bb, device, product);
        device.characteristic.setValue(finalData);
        return advanceNonceAndWrite(device, product);
    }

    @Override
    public void completion(ClientDevice device, MLProduct product, byte[] data) {
        DecryptResult r = decryptResponse(data, device, product);
        // Set even when decryption fails, so the exchange is recorded as complete before the
        // result is checked.
        bluetoothSuccess = true;

        if (r.exception != null) {
            try {
                callback.result(null, r.exception);
            } catch (Exception e) {}
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(r.data);

        try {
            // getInt is signed, so a seconds value of 2^31 or more reads as negative and gives a
            // time before 1970. A reply shorter than five bytes throws here and reaches the catch
            // below.
            long l = b.order(ByteOrder.LITTLE_ENDIAN).getInt(1);
            // l is a long before the multiplication, so the result cannot overflow int:
            // 2,000,000,000 seconds becomes 2,000,000,000,000 ms.
            Date d = new Date(l * 1000L);
            callback.result(d, null);
            return;
        } catch (Exception e) {
            try {
                Log.e("MLBluetoothSDK", "FAILED TO READ LOCK TIME");
                callback.result(null, e);
            } catch (Exception e2) {
                ;
            }
            return;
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
}
