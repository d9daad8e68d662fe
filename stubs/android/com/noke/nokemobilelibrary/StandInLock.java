/*
 * Stand-in for a Noke padlock (a device, which cannot be had here). The locks in range, with their battery
 * and state, are the setting noke.locks (a system property the start command and the tests give): entries
 * "MAC/battery-mV/state" separated by commas, e.g. -Dnoke.locks=C3:7A:10:4E:22:91/3100/3, state as
 * NokeDevice.getLockState (0 unlocked, 3 locked ...). The setting is read at each scan and connection.
 * On connection the lock opens a random session; it unlocks only for the commands the stand-in server
 * issues for it and that session: "<logId>+<base64 HMAC-SHA256 of MAC|session|logId>" under the key
 * noke.key (default "stand-in-noke-key"), the setting it shares with the server.
 */
package com.noke.nokemobilelibrary;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInLock {
    private static final SecureRandom RANDOM = new SecureRandom();
    public final String mac;
    final int battery;
    int state;
    private String session;

    private StandInLock(String mac, int battery, int state) {
        this.mac = mac;
        this.battery = battery;
        this.state = state;
    }

    /** The locks the setting puts in range now. */
    public static List<StandInLock> inRange() {
        List<StandInLock> locks = new ArrayList<>();
        for (String entry : System.getProperty("noke.locks", "").split(",")) {
            if (entry.trim().isEmpty()) continue;
            String[] field = entry.trim().split("/");
            locks.add(new StandInLock(field[0].toUpperCase(Locale.ROOT), Integer.parseInt(field[1]), Integer.parseInt(field[2])));
        }
        return locks;
    }

    /** The lock with this address if it is in range, else null. */
    static StandInLock inRange(String mac) {
        for (StandInLock lock : inRange()) {
            if (lock.mac.equalsIgnoreCase(mac)) return lock;
        }
        return null;
    }

    String openSession() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format(Locale.ROOT, "%02x", b));
        session = hex.toString();
        return session;
    }

    /** Unlocks when the commands carry this lock's signature for the open session; false otherwise. */
    boolean unlock(String commands) {
        int plus = commands.indexOf('+');
        if (session == null || plus <= 0) return false;
        String expected = commands(mac, session, commands.substring(0, plus));
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), commands.getBytes(StandardCharsets.UTF_8))) return false;
        state = 0;
        return true;
    }

    /**
     * The commands that unlock the lock mac in session for the log logId: the log id and its signature under
     * noke.key. The stand-in server issues them with this.
     */
    public static String commands(String mac, String session, String logId) {
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            hmac.init(new SecretKeySpec(System.getProperty("noke.key", "stand-in-noke-key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = mac.toUpperCase(Locale.ROOT) + "|" + session + "|" + logId;
            return logId + "+" + Base64.encodeToString(hmac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
