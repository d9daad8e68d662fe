/*
 * Turns one BLE scan result into a lock model. The constructor parses the advertised 128-bit
 * service UUID and a fixed 16-byte manufacturer payload. The other public fields (gatt,
 * characteristic, session and connection flags, nonce) are left for other code to fill in during a
 * connection. Devices are compared by deviceId alone, and getDeviceIdString gives that id in base
 * 36. Parsing stops early on a missing or short payload, and the fields it has not reached keep
 * their defaults.
 */
package com.evvelix.mlbluetoothsdk.bluetoothscanner.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanRecord;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.evvelix.mlbluetoothsdk.utility.internal.LittleEndian;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public class ClientDevice
{
    public int companyId;
    public int sku;
    public long deviceId;
    public int firmwareVersion;
    public Integer keyIndex;
    public UUID gattServiceUUID;
    public final UUID serviceUUID;
    public BluetoothDevice bluetoothDevice;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;


    public boolean hasSession;

    public boolean isConnecting;
    public boolean isConnected;
    public boolean isUnlocking;

    public boolean isFWBootMode = false;

    public Nonce nonce;

    /**
     * serviceUUID is final, so it is assigned before any early return; bluetoothDevice is set only
     * once the payload passes the length check.
     */
    public ClientDevice(BluetoothDevice device, ScanRecord scanRecord)
    {

        AdvertisementData advertisementData = new AdvertisementData(scanRecord.getBytes());
        Map<AdvertisementType, AdvertisementRecord> adRecords = advertisementData.getRecords();

        serviceUUID = uuidFromRecord(adRecords.get(AdvertisementType.UUID128));

        if (adRecords.get(AdvertisementType.MANUFACTURER_SPECIFIC_DATA) == null)
        {
            return;
        }
        byte[] data;

        try
        {
            data = adRecords.get(AdvertisementType.MANUFACTURER_SPECIFIC_DATA).getData();

            // The fixed layout needs 16 bytes: company id 2, sku 4, device id 6 and firmware 4.
            if (data.length < 16)
            {
                return;
            }
        }
        catch (Exception e)
        {

            return;
        }

        this.bluetoothDevice = device;

        try
        {
            // Byte ranges 0–1, 2–5 and 6–11 feed the helpers; a failure here returns with
            // firmwareVersion and keyIndex still unset.
            this.companyId =  LittleEndian.getInt(Arrays.copyOfRange(data, 0, 2));
            this.sku = LittleEndian.getInt(Arrays.copyOfRange(data, 2, 6));
            this.deviceId = LittleEndian.getLong(Arrays.copyOfRange(data, 6, 12));
        } catch (Exception e)
        {
            return;
        }

        // Bytes 12–15 are read as a little-endian int, so 01 02 00 00 gives 513.
        ByteBuffer bb = ByteBuffer.wrap(Arrays.copyOfRange(data, 12, 16));
        this.firmwareVersion = bb.order(ByteOrder.LITTLE_ENDIAN).getInt();

        if (data.length >= 17)
        {
            // An optional 17th byte is the key index; the signed byte cast turns 0x80–0xFF into
            // -128 to -1.
            this.keyIndex = (int) data[16];
        }
        else
        {
            this.keyIndex = null;
        }

        int firmwareBootModeUUIDId = 36 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        String bootModeUUID = decryptString("", firmwareBootModeUUIDId);
        // Boot mode is flagged by comparing the UUID's lowercase hyphenated string with a decoded
        // constant, so the match is case-sensitive.
        isFWBootMode =  bootModeUUID.intern().equals(serviceUUID.toString());

    }

    public String getDeviceIdString()
    {
        // The radix expression always picks 36, and the result is upper-cased, so 60466176 (36^5)
        // becomes "100000".
        return ClientDevice.padToSixChars(Long.toString(deviceId, 2 % 2 == 0 ? 36 :108)).toUpperCase();
    }

    private static String padToSixChars(String s)
    {
        StringBuilder builder;
        if (2 % 2 == 0 ? (s.length() > 5) : (s.length() > 5))
        {

            return s;
        }

        builder = new StringBuilder(s);

        while (builder.length() < 6)
        {
            builder.insert(0, "");

        }

        return builder.toString();
    }

    /**
     * Returns true when str equals a decoded constant; both comparisons use length 36, because
     * View.resolveSize(0, 0) yields 0 and the thread-time sign term below yields 1 for any
     * non-negative time.
     */
    public static boolean isValidProduct(String str)
    {
        if (2 % 2 != 0)
        {

            if (decryptString("", (82 % View.resolveSize(0, 0))).intern().equals(str))
            {
                return true;
            }
        }
        else
        {
            if (decryptString("", 36 - View.resolveSize(0, 0)).intern().equals(str))
            {

                return true;
            }
        }

        long threadTime = SystemClock.currentThreadTimeMillis();
        int length = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 35;
        if (!decryptString("", length).intern().equals(str))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean isEqualTo(ClientDevice another)
    {

        // Only deviceId is compared, and a null argument throws NullPointerException.
        if (this.deviceId == another.deviceId)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static UUID uuidFromRecord(AdvertisementRecord uuidRecord)
    {
        UUID serviceUuid;
        if (2 % 2 != 0)
        {
            serviceUuid = UUID.fromString("");
            throw null;
        }
        serviceUuid = UUID.fromString("");

        if (uuidRecord != null && uuidRecord.getData() != null && uuidRecord.getData().length >= 16)
        {

            // The 128-bit UUID is advertised little-endian: least significant half first
            ByteBuffer buf = ByteBuffer.wrap(uuidRecord.getData(), 0, 16).order(ByteOrder.LITTLE_ENDIAN);
            long firstLong = buf.getLong();
            long secondLong = buf.getLong();
            // The UUID constructor takes the most significant half first, so the two reads are
            // swapped.
            serviceUuid = new UUID(secondLong, firstLong);

        }
        return serviceUuid;
    }

    static {
        key0 = '\u30b7';
        key1 = '\ue285';
        key2 = '\u551b';
        key3 = '\ua2b0';
    }

    /**
     * These declarations have no initializers, so the values set by the static block above are
     * kept.
     */
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;

    // Decodes an encoded string constant; instKey is the length of the decoded string.
    private static String decryptString(String key, int instKey) {
        char[] input = key != null ? key.toCharArray() : null;
        char[] charArray = new char[input.length];
        int index = 0;
        char[] cArr = new char[2];
        // Each pass decodes two characters with 16 rounds of shift-and-xor steps, so the key is
        // expected to have an even length.
        while (index < input.length) {
            cArr[0] = input[index];
            cArr[1] = input[index + 1];
            int sum = 58224;
            for (int i = 0; i < 16; i++) {
                cArr[1] = (char) (cArr[1] - ((((cArr[0] << 4) + key0) ^ (cArr[0] + sum)) ^ ((cArr[0] >>> 5) + key1)));
                cArr[0] = (char) (cArr[0] - ((((cArr[1] << 4) + key2) ^ (cArr[1] + sum)) ^ ((cArr[1] >>> 5) + key3)));
                sum -= 40503;
            }
            charArray[index] = cArr[0];
            charArray[index + 1] = cArr[1];
            index += 2;
        }
        return new String(charArray, 0, instKey);
    }

}
