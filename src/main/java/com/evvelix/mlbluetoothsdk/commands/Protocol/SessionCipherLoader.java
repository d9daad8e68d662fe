package com.evvelix.mlbluetoothsdk.commands.Protocol;

/**
 * Loads the session cipher class for BaseCommand and StartSession, whose static didDiscoverDevice
 * (key, nonce, plaintext) encrypts commands and bluetoothDown (key, nonce, data) decrypts and
 * verifies replies.
 */
public final class SessionCipherLoader {
    /**
     * The cipher class is hidden and not in this tree, so no class is loaded.
     */
    public static Object loadCipherClass(int a, int b, char c) throws ClassNotFoundException {
        throw new ClassNotFoundException("The session cipher class is hidden and not in this tree");
    }
}
