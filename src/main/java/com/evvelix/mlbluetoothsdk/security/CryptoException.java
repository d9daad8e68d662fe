package com.evvelix.mlbluetoothsdk.security;

import com.evvelix.mlbluetoothsdk.security.enums.CryptoError;

/**
 * Checked exception carrying a CryptoError; its message always begins with that error's enum name.
 */
public class CryptoException extends Exception {
    private static int flowCounter = 1;
    private static int flowState;
    private CryptoError cryptoError;

    public CryptoException(CryptoError cryptoError) {
        super(cryptoError.name());
        this.cryptoError = cryptoError;
    }

    public CryptoException(CryptoError cryptoError, String message) {
        // The message is the enum name, a colon and a space, then the given text.
        super(cryptoError.name() + ": " +  message);
        this.cryptoError = cryptoError;
    }

    public CryptoError getCryptoError() {
        // Control-flow counter; the odd branch throws a NullPointerException
        int sum = flowCounter + 67;
        flowState = sum % 128;
        if (sum % 2 != 0) {
            ((CryptoException) null).hashCode();
        }
        return this.cryptoError;
    }
}
