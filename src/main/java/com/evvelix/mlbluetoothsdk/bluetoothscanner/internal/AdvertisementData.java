package com.evvelix.mlbluetoothsdk.bluetoothscanner.internal;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Splits the raw bytes of a scan record into its AD structures: each is a length byte, then that
 * many bytes made of the AD type and its data. Parsing stops at a zero length (the padding after
 * the last structure) or at a structure that runs past the end. Types the SDK does not read are
 * skipped, and the first structure of each type is kept.
 */
public class AdvertisementData {
    private final Map<AdvertisementType, AdvertisementRecord> records = new EnumMap<>(AdvertisementType.class);

    public AdvertisementData(byte[] scanRecordBytes) {
        int index = 0;
        while (scanRecordBytes != null && index < scanRecordBytes.length) {
            int length = scanRecordBytes[index] & 0xFF;
            if (length == 0 || index + 1 + length > scanRecordBytes.length) {
                break;
            }
            AdvertisementType type = AdvertisementType.fromCode(scanRecordBytes[index + 1] & 0xFF);
            if (type != null && !records.containsKey(type)) {
                byte[] data = Arrays.copyOfRange(scanRecordBytes, index + 2, index + 1 + length);
                records.put(type, new AdvertisementRecord(length, type, data));
            }
            index += length + 1;
        }
    }

    public Map<AdvertisementType, AdvertisementRecord> getRecords() {
        return records;
    }
}
