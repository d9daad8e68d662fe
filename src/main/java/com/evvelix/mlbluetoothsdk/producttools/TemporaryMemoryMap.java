/*
 * Looks up a memory map for a product by SKU. The SKU resolves to a product type, the type selects
 * one of six JSON strings, and Gson parses that string into a MemoryMap tagged with the type. The
 * six strings are built once in the static initializer by deciphering slices of a char table.
 * loadEncoded must run before any decipher call, because decipher reads the key and the table that
 * loadEncoded sets.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.google.gson.Gson;
import com.evvelix.mlbluetoothsdk.commands.Protocol.shouldConnect;
import com.evvelix.mlbluetoothsdk.enums.ProductType;
import com.evvelix.mlbluetoothsdk.validation.MemoryMap;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * This class returns a {@link MemoryMap} for a specific product.
 */
public class TemporaryMemoryMap {

    /**
     * Returns null when the SKU resolves to no product type, or to a type with no case below.
     * Indoor and outdoor padlocks share the same map.
     */
    public static MemoryMap memoryMapFor(int sku) {
        ProductType productType = ProductHelper.productTypeFromSku(sku);
        if (productType == null) {
            return null;
        }
        String json;
        switch (productType) {
            case indoorPadlock:
            case outdoorPadlock:
                json = mapJson1;
                break;
            case wallMountLockBox:
                json = mapJson2;
                break;
            case portableLockBox:
                json = mapJson3;
                break;
            case relay:
                json = mapJson4;
                break;
            case highSecurityPadlock:
                json = mapJson5;
                break;
            case deadbolt:
                json = mapJson6;
                break;
            default:
                return null;
        }

        // Each call parses the string again, so every caller receives its own MemoryMap instance.
        MemoryMap map = new Gson().fromJson(json, MemoryMap.class);
        // the parsed map gets the product type resolved from the SKU
        map.productType = productType;
        return map;
    }

    private static String mapJson1;
    private static String mapJson2;
    private static String mapJson3;
    private static String mapJson4;
    private static String mapJson5;
    private static String mapJson6;
    // each map is a consecutive slice of the encoded table
    static {
        loadEncoded();
        mapJson1 = decipher(6, (char) 21842, 699).intern();
        mapJson2 = decipher(705, (char) 59996, 1409).intern();
        mapJson3 = decipher(2564, (char) 19905, 1435).intern();
        mapJson4 = decipher(2114, (char) 4062, 450).intern();
        // With a zero mask, only the index-times-key term changes each char.
        mapJson5 = decipher(3999, (char) 0, 1365).intern();
        mapJson6 = decipher(5364, (char) 0, 1436).intern();
    }

    /**
     * Both are set by loadEncoded and only read by decipher.
     */
    private static long key;
    private static char[] encoded;
    // decodes length chars starting at offset, xoring each with its index times the key and the mask
    private static String decipher(int offset, char mask, int length) {
        // The loop counter is a shared static field, not a local, so this lock keeps concurrent
        // calls from overwriting each other's index.
        synchronized (shouldConnect.BuildConfig) {
            char[] result = new char[length];
            for((shouldConnect.IMLLockScannerDelegate) = 0; (shouldConnect.IMLLockScannerDelegate) < length;) {
                // index*key is a long, and the cast keeps only the low 16 bits of the XOR. At
                // index 0 the result is just encoded[offset] ^ mask.
                result[(shouldConnect.IMLLockScannerDelegate)] = (char) (encoded[(shouldConnect.IMLLockScannerDelegate) + offset] ^ (shouldConnect.IMLLockScannerDelegate)*key ^ mask);
                (shouldConnect.IMLLockScannerDelegate)++;
            }
            return new String(result);
        }
    }

    /**
     * Wrapping the bytes in a big-endian ByteBuffer and viewing it as a CharBuffer pairs each two
     * bytes into one char. The first 6800 of those chars are copied into encoded.
     */
    static void loadEncoded() {
        key = 2807667458022972744L;
        byte[] buf = "".getBytes(ISO_8859_1);
        ByteBuffer byteBuffer = ByteBuffer.wrap(buf);
        CharBuffer charBuffer = byteBuffer.asCharBuffer();
        encoded = new char[6800];
        charBuffer.get(encoded, 0, 6800);
    }
}
