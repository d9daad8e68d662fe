package com.evvelix.mlbluetoothsdk.bluetoothscanner.internal;

/**
 * The AD types of a BLE advertisement that the SDK reads, with their assigned type codes. Both the
 * incomplete (0x06) and the complete (0x07) list of 128-bit service UUIDs count as UUID128.
 */
public enum AdvertisementType {
    UUID128("128-bit service UUIDs", 0x06, 0x07),
    MANUFACTURER_SPECIFIC_DATA("Manufacturer specific data", 0xFF);

    private final String description;
    private final int[] codes;

    AdvertisementType(String description, int... codes) {
        this.description = description;
        this.codes = codes;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The type for an AD type code, or null for a type the SDK does not read.
     */
    static AdvertisementType fromCode(int code) {
        for (AdvertisementType type : values()) {
            for (int c : type.codes) {
                if (c == code) {
                    return type;
                }
            }
        }
        return null;
    }
}
