/*
 * Turns a Base64 string into text by RSA-decrypting it with a private key built at run time.
 * BuildConfig drives the path: base64Decode gives the ciphertext, decrypt runs it through a Cipher
 * keyed by rsaPrivateKey, and the plaintext bytes become a String. Every algorithm, class, method
 * and charset name, and both key numbers, come out of the static char table through decodeString,
 * so the static initializer must fill table first.
 */
package com.evvelix.mlbluetoothsdk.commands.Protocol;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

public final class didFailToConnect {
    /**
     * Both counters are shared unlocked state; each update sets one to the other plus a constant
     * modulo 128, keeping them in 0..127, and their parity picks branches.
     */
    private static int flowCounterA;
    private static char[] table;
    /**
     * Multiplied by the char index in decodeString; the char cast keeps only the low 16 bits of
     * the mixed value.
     */
    private static long tableKey;
    private static int flowCounterB;

    static {
        flowCounterB = 1;
        initTable();
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.indexOf("", '0', 0);
        ViewConfiguration.getScrollBarFadeDuration();
        ExpandableListView.getPackedPositionGroup(0L);
        SystemClock.elapsedRealtime();
        TextUtils.getOffsetAfter("", 0);
        // flowCounterA is still 0 here, so flowCounterB becomes 55.
        int i = flowCounterA + 55;
        flowCounterB = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    didFailToConnect() {
    }

    // Decrypts the given bytes with the embedded RSA private key.
    private static byte[] decrypt(byte[] args) throws Exception {
        try {
            int i = 2 % 2;
            int i1 = flowCounterA + 29;
            flowCounterB = i1 % 128;
            Object r6;
            // With flowCounterA at 0, i1 is 29 and odd, so the else branch runs: key char 40521,
            // length 20 since lastIndexOf on an empty string gives -1, offset 0.
            if (i1 % 2 == 0) {
                char c = (char) (40521 - View.MeasureSpec.makeMeasureSpec(1, 0));
                int i2 = 26 << TextUtils.lastIndexOf("", '-', 0);
                int green = Color.green(1);
                Object[] objArr = new Object[1];
                decodeString(c, i2, green, objArr);
                r6 = objArr[0];
            } else {
                char c2 = (char) (40521 - View.MeasureSpec.makeMeasureSpec(0, 0));
                int i2 = 19 - TextUtils.lastIndexOf("", '0', 0);
                int green = Color.green(0);
                Object[] objArr2 = new Object[1];
                decodeString(c2, i2, green, objArr2);
                r6 = objArr2[0];
            }
            // The decoded text names the Cipher transformation.
            Cipher instance = Cipher.getInstance(((String) r6).intern());
            instance.init(Cipher.DECRYPT_MODE, rsaPrivateKey());
            int i2 = flowCounterA + 83;
            flowCounterB = i2 % 128;
            int i3 = i2 % 2;
            byte[] bArr;
            // The final cipher call goes through reflection: a decoded class name and method name
            // are resolved and the one-byte[] method is invoked on the cipher with args.
            try {
                Object[] invokeArgs = {args};
                char c = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int i4 = 20 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                long uptimeMillis = SystemClock.uptimeMillis();
                int i5 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 19;
                Object[] objArr3 = new Object[1];
                decodeString(c, i4, i5, objArr3);
                Class<?> cipherClass = Class.forName(((String) objArr3[0]).intern());
                char c2 = (char) (View.resolveSizeAndState(0, 0, 0) + 52981);
                int i6 = 7 - ExpandableListView.getPackedPositionType(0L);
                int i7 = 39 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                Object[] objArr4 = new Object[1];
                decodeString(c2, i6, i7, objArr4);
                bArr = (byte[]) cipherClass.getMethod(((String) objArr4[0]).intern(), byte[].class).invoke(instance, invokeArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i4 = flowCounterA + 41;
            flowCounterB = i4 % 128;
            int i5 = i4 % 2;
            return bArr;
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged; the RuntimeException return type only lets this be
            // written as a throw.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Failures from decoding, decryption or the charset name, such as
     * UnsupportedEncodingException, propagate to the caller.
     */
    public static String BuildConfig(String text) throws Exception {
        int i = 2 % 2;
        byte[] bArr = decrypt(base64Decode(text));
        // Charset name window: offset 46 while myTid() is below 2^22, length 4 because
        // resolveOpacity(0, 0) is 0.
        char c = (char) (61985 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        int i1 = Drawable.resolveOpacity(0, 0) + 4;
        int i2 = (android.os.Process.myTid() >> 22) + 46;
        Object[] objArr = new Object[1];
        decodeString(c, i1, i2, objArr);
        String charsetName = ((String) objArr[0]).intern();
        String result = new String(bArr, charsetName);
        int i3 = flowCounterA + 9;
        flowCounterB = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 43 / 0;
        }
        return result;
    }

    private static byte[] base64Decode(String text) {
        int i = 2 % 2;
        int i1 = flowCounterB + 85;
        flowCounterA = i1 % 128;
        // Base64 flag 0 is DEFAULT and 1 is NO_PADDING; both throw IllegalArgumentException on
        // malformed input.
        byte[] iArr = i1 % 2 != 0 ? Base64.decode(text, 0) : Base64.decode(text, 1);
        int i2 = flowCounterA + 17;
        flowCounterB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 72 / 0;
        }
        return iArr;
    }

    // Builds the RSA private key from the exponent and modulus stored in the string table.
    private static PrivateKey rsaPrivateKey() {
        int i = 2 % 2;
        long uptimeMillis = SystemClock.uptimeMillis();
        // uptimeMillis is positive, so its sign minus 1 gives key char 0 for the exponent string.
        char c = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
        int i1 = 617 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float length = PointF.length(0.0F, 0.0F);
        int i2 = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 50;
        Object[] objArr = new Object[1];
        decodeString(c, i1, i2, objArr);
        // A non-digit decoded char makes BigInteger throw NumberFormatException, which is not
        // caught here.
        BigInteger privateExponent = new BigInteger(((String) objArr[0]).intern());
        char c1 = (char) (Color.blue(0) + 15189);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int i3 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 616;
        int i4 = 666 - ExpandableListView.getPackedPositionChild(0L);
        Object[] objArr1 = new Object[1];
        decodeString(c1, i3, i4, objArr1);
        // Length is 617 while currentThreadTimeMillis is at least 0; offset is 667 because
        // getPackedPositionChild(0L) returns -1 for a group position.
        BigInteger modulus = new BigInteger(((String) objArr1[0]).intern());
        PrivateKey key;
        try {
            // Modulus comes first, exponent second.
            RSAPrivateKeySpec spec = new RSAPrivateKeySpec(modulus, privateExponent);
            try {
                float complexToFloat = TypedValue.complexToFloat(0);
                char c2 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                int i5 = 2 - android.os.Process.getGidForName("");
                int i6 = 1284 - ExpandableListView.getPackedPositionType(0L);
                Object[] objArr2 = new Object[1];
                decodeString(c2, i5, i6, objArr2);
                key = KeyFactory.getInstance(((String) objArr2[0]).intern()).generatePrivate(spec);
            } catch (InvalidKeySpecException e) {
                throw new NoSuchAlgorithmException();
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int i5 = flowCounterB + 69;
        flowCounterA = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 42 / 0;
        }
        return key;
    }

    // Decodes paramInt1 chars of the string table starting at paramInt2 and stores the result in paramArrayOfObject[0].
    private static void decodeString(char paramChar, int paramInt1, int paramInt2, Object[] paramArrayOfObject) {
        String decoded;
        // The loop index is the static field shouldConnect.IMLLockScannerDelegate, shared by all
        // callers, so locking shouldConnect.BuildConfig keeps concurrent decodes from moving each
        // other's index.
        synchronized (shouldConnect.BuildConfig) {
            char[] arrayOfChar = new char[paramInt1];
            shouldConnect.IMLLockScannerDelegate = 0;
            while (shouldConnect.IMLLockScannerDelegate < paramInt1) {
                // Char i is table[offset + i] XOR (i * tableKey) XOR paramChar; at i = 0 the
                // product is 0, so the first char is table[offset] XOR paramChar.
                arrayOfChar[shouldConnect.IMLLockScannerDelegate] = (char) (int) (table[shouldConnect.IMLLockScannerDelegate
                        + paramInt2] ^ shouldConnect.IMLLockScannerDelegate * tableKey ^ paramChar);
                shouldConnect.IMLLockScannerDelegate++;
            }
            decoded = new String(arrayOfChar);
        }
        paramArrayOfObject[0] = decoded;
    }

    static void initTable() {
        try {
            tableKey = 2443272568239375704L;
            char[] arrayOfChar = new char[1287];
            // ByteBuffer reads two ISO-8859-1 bytes per char in big-endian order.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(arrayOfChar, 0, 1287);
            table = arrayOfChar;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so thrown leaves as itself and callers need not declare
     * checked exceptions.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
