/*
 * Pluggable cipher contract; each call takes key, data and initialization vector.
 */
package com.evvelix.mlbluetoothsdk.security;

public interface EncryptionStrategy {
    byte[] encrypt(byte[] key, byte[] data, byte[] initVector) throws Exception;
    byte[] decrypt(byte[] key, byte[] data, byte[] initVector) throws Exception;
}
