package com.evvelix.mlbluetoothsdk.bluetoothscanner.internal;

import java.util.Arrays;

/**
 * Representation of a single AD (advertising data) record: its length, its AD type and a byte array holding
 * the given value.
 */
public class AdvertisementRecord {

    private final int length;
    private final AdvertisementType type;
    private final byte [] data;

    // Package-private constructor...
    AdvertisementRecord(final int length, final AdvertisementType type, byte [] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    /**
     * Gets the length of this record.
     * @return length Length in octets of this record.
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Gets the data octets inside an Advertising Data packet.
     * @return data Array of octets that hold the data part of the AD packet.
     */
    public byte [] getData() {
        return this.data;
    }

    /**
     * Returns an AdvertisementType value indicating the type of the data packet.
     * @return type The AD type of this record.
     */
    public AdvertisementType getType() { return this.type; }

    public String toString() {
        return "[Record length: " + this.length + "\n"
                + " data: " + Arrays.toString(this.data) + "\n"
                + " type: " + this.type.getDescription() + "]";
    }
}
