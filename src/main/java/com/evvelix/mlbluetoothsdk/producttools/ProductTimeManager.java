/*
 * Brings a product's clock in line with the phone or a time server, reporting the result through
 * one MLCommandCallback<Date>. performTimeManagement queues a ReadTime command, and notifyResult
 * compares the returned lock time with the phone clock. When the gap is at least one minute,
 * applyTimeStrategy picks a path from the product's TimeManagementStrategy: keep the lock time,
 * write the phone time at once, or first check the phone time against a server time fetched in the
 * background. Each write is read back and the read value is reported. Two static counters are
 * updated throughout every step and are shared by all instances.
 */
package com.evvelix.mlbluetoothsdk.producttools;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.ReadTime;
import com.evvelix.mlbluetoothsdk.commands.WriteTime;
import com.evvelix.mlbluetoothsdk.enums.TimeManagementStrategy;
import com.evvelix.mlbluetoothsdk.errors.MLCommandNotAvailableError;
import com.evvelix.mlbluetoothsdk.online.VETimeClient;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.Logger;

import java.util.Date;

/***
 * Responsible for time management between device and local phone/server system. It reads the lock clock,
 * checks it against phone and server time, and corrects it according to the time management strategy
 * of the ProductManager.
 */
public class ProductTimeManager {
    /**
     * Static counter shared by every instance and thread, rewritten alongside phase in nearly
     * every method and reduced with % 128 each time it is stored; it starts at 1.
     */
    private static int marker = 1;
    /**
     * Static counter paired with marker, starting at the default 0 and likewise stored modulo 128.
     */
    private static int phase;
    /**
     * Supplies the product, read for its time strategy and boot loader flag, and the queue that
     * ReadTime and WriteTime commands are sent through.
     */
    private final ProductManager productManager;
    /**
     * One minute in milliseconds; isTimeStale uses it as is, and isWithinConfidence shifts it left
     * by 2, giving 240000 ms (four minutes).
     */
    private final Long confidenceThresholdMs = 60000L;

    /**
     * Package-private, so instances are made alongside a ProductManager inside this package, and
     * all state apart from the two counters comes from it.
     */
    ProductTimeManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    /**
     * Entry point: the callback gets exactly one answer per run, either the lock time (possibly
     * corrected) or a null date with the error that stopped the run; with the starting counters
     * phase is 0, i1 becomes 59, which is odd, so the second readLockTime call is the one made.
     */
    public void performTimeManagement(final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i1 = phase + 59;
        marker = i1 % 128;
        if (i1 % 2 == 0) {
            readLockTime(new MLCommandCallback<Date>() {
                public void result(Date date, Exception e) {
                    int i2 = 2 % 2;
                    int i3 = marker + 69;
                    phase = i3 % 128;
                    if (i3 % 2 != 0) {
                        throw null;
                    }
                    int i4;
                    if (date != null) {
                        Logger.log("TimeManagement", new StringBuilder("Initial Lock Time ").append(date.toInstant()).toString());
                        i4 = phase + 65;
                        marker = i4 % 128;
                    } else {
                        Logger.log("TimeManagement", new StringBuilder("Unable to Read Lock Time-- : ").append(e.getMessage()).toString());
                        i4 = marker + 7;
                        phase = i4 % 128;
                    }
                    int i5 = i4 % 2;
                    notifyResult(callback, date, e);
                    int i6 = phase;
                    int i7 = i6 & 0x27;
                    int i8 = -(-(i6 | 0x27));
                    int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                    marker = i9 % 128;
                    if (i9 % 2 == 0) {
                        throw null;
                    }
                }
            });
            throw null;
        }
        // Handles the first read of the lock clock, logging its outcome before passing it on to
        // notifyResult, which decides whether any correction is needed.
        readLockTime(new MLCommandCallback<Date>() {
            public void result(Date date, Exception e) {
                int i2 = 2 % 2;
                int i3 = marker + 69;
                phase = i3 % 128;
                if (i3 % 2 != 0) {
                    throw null;
                }
                int i4;
                if (date != null) {
                    // The lock time is logged as an Instant, so the line shows UTC regardless of
                    // the phone's time zone.
                    Logger.log("TimeManagement", new StringBuilder("Initial Lock Time ").append(date.toInstant()).toString());
                    i4 = phase + 65;
                    marker = i4 % 128;
                } else {
                    // The read failed or was refused, e.g. in boot loader mode with
                    // MLCommandNotAvailableError, so the error's message is logged instead of a
                    // time.
                    Logger.log("TimeManagement", new StringBuilder("Unable to Read Lock Time-- : ").append(e.getMessage()).toString());
                    i4 = marker + 7;
                    phase = i4 % 128;
                }
                int i5 = i4 % 2;
                // Hands both date and error on unchanged; notifyResult treats a result as usable
                // only when the date is non-null and the error is null.
                notifyResult(callback, date, e);
                int i6 = phase;
                int i7 = i6 & 0x27;
                int i8 = -(-(i6 | 0x27));
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                marker = i9 % 128;
                if (i9 % 2 == 0) {
                    throw null;
                }
            }
        });
    }

    /**
     * Reached only from notifyResult once the lock time is known to be at least a minute away from
     * the phone clock; the chosen branch owns the callback from here, and each mapped branch calls
     * it exactly once, now or later.
     */
    private void applyTimeStrategy(Date lockTime, MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = marker;
        int i3 = i2 & 0x65;
        int i4 = (i2 | 0x65) & ~i3;
        int i5 = i3 << 1;
        int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
        phase = i6 % 128;
        int i7 = i6 % 2;
        // The enum ordinal is mapped through StrategySwitchMap so the case numbers 1 to 4 stay
        // fixed even if the enum's constants are reordered.
        switch (StrategySwitchMap.$SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy[productManager.product.timeManagementStrategy.ordinal()]) {
            case 1: {
                // DoNotWrite: the stale lock time is reported as is, with no command sent to the
                // product.
                callback.result(lockTime, null);
                int i8 = marker + 63;
                phase = i8 % 128;
                int i9 = i8 % 2;
                return;
            }
            case 2: {
                // TrustUserTime: the phone clock is written without asking any server.
                correctLockTime(lockTime, callback);
                int i8 = phase;
                int i9 = i8 & 0x1f;
                int i10 = i9 + (i8 ^ 0x1f | i9);
                marker = i10 % 128;
                if (i10 % 2 == 0) {
                    int i11 = 89 / 0;
                }
                return;
            }
            case 3: {
                // RequiresTrustedTime: the phone clock is written only if a server time is
                // obtained and agrees with it.
                syncTime(lockTime, callback);
                int i8 = phase;
                int i9 = ((i8 | 0x33) << 1) - ~-(i8 ^ 0x33) - 1;
                marker = i9 % 128;
                if (i9 % 2 == 0) {
                    int i10 = 76 / 0;
                }
                return;
            }
            case 4: {
                // RequiresTrustedTimeIfOnline: like the trusted case, except that an unreachable
                // server still lets the phone clock be written.
                handleLockTime(lockTime, callback);
                int i8 = marker;
                int i9 = i8 & 0x5d;
                int i10 = i8 ^ 0x5d | i9;
                int i11 = (i9 & i10) + (i10 | i9);
                phase = i11 % 128;
                int i12 = i11 % 2;
                break;
            }
            // An ordinal with no mapped case reads 0 from the table and ends up here; on this path
            // the callback is not called.
            default:
                break;
        }
        int i8 = marker + 47;
        phase = i8 % 128;
        int i9 = i8 % 2;
    }

    /**
     * Decides what follows a read: a good, fresh lock time is returned directly, a good but stale
     * one goes through the strategy, and anything else is reported as an error.
     */
    private void notifyResult(MLCommandCallback<Date> callback, Date lockTime, Exception lockTimeError) {
        int i = 2 % 2;
        int i2 = phase;
        int i3 = i2 & 0x7d;
        int i4 = -(-(i2 ^ 0x7d | i3));
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        marker = i5 % 128;
        if (i5 % 2 == 0) {
            throw null;
        }
        // Both conditions are needed, since a null error with a null date would otherwise reach
        // isTimeStale and call getTime on null.
        if (lockTimeError == null && lockTime != null) {
            // Example: a lock 90 s behind the phone gives 90000 ms, at least 60000, so the
            // strategy runs; a lock 30 s behind gives 30000 and is returned as is.
            if (isTimeStale(lockTime)) {
                int i6 = marker;
                int i7 = i6 & ~0x4b | ~i6 & 0x4b;
                int i8 = (i6 & 0x4b) << 1;
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                phase = i9 % 128;
                int i10 = i9 % 2;
                applyTimeStrategy(lockTime, callback);
                int i11 = marker + 1;
                phase = i11 % 128;
                int i12 = i11 % 2;
                return;
            }
            // Within a minute of the phone clock no write is made and the value just read is
            // reported.
            callback.result(lockTime, null);
            int i6 = phase;
            int i7 = i6 & 0x41;
            int i8 = -(-(i6 ^ 0x41 | i7));
            int i9 = (i7 ^ i8) + ((i8 & i7) << 1);
            marker = i9 % 128;
            int i10 = i9 % 2;
            return;
        }
        // Only this error report is guarded: an exception thrown by the caller's own callback here
        // is caught and logged rather than propagated, while the other callback calls in this
        // method are unguarded.
        try {
            callback.result(null, lockTimeError);
        } catch (Exception e) {
            Logger.log("Device time management failed : " + e.getMessage());
            return;
        }
        int i6 = -2 - ~(phase + 86);
        marker = i6 % 128;
        int i7 = i6 % 2;
    }

    /** Maps each TimeManagementStrategy to its case in applyTimeStrategy. */
    private static final class StrategySwitchMap {
        /**
         * Indexed by ordinal; slots never assigned keep Java's default 0, which matches no case in
         * applyTimeStrategy.
         */
        static final int[] $SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy;

        static {
            // Sized from values() when the class first loads, so every constant present has a slot
            // even if it has no case.
            int[] iArr = new int[TimeManagementStrategy.values().length];
            $SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy = iArr;
            // A missing enum constant leaves its slot unmapped.
            try {
                iArr[TimeManagementStrategy.DoNotWrite.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy[TimeManagementStrategy.TrustUserTime.ordinal()] = 2;
            } catch (NoSuchFieldError e2) {
            }
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy[TimeManagementStrategy.RequiresTrustedTime.ordinal()] = 3;
            } catch (NoSuchFieldError e3) {
            }
            try {
                $SwitchMap$com$evvelix$mlbluetoothsdk$enums$TimeManagementStrategy[TimeManagementStrategy.RequiresTrustedTimeIfOnline.ordinal()] = 4;
            } catch (NoSuchFieldError e4) {
            }
        }
    }

    /**
     * Used for RequiresTrustedTime; the server's reply decides whether the phone clock is written,
     * and the lock time is returned unchanged whenever the server time is absent or too far from
     * the phone clock.
     */
    private void syncTime(final Date lockTime, final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = marker;
        int i3 = (i2 & ~7 | ~i2 & 7) - ~((i2 & 7) << 1) - 1;
        phase = i3 % 128;
        if (i3 % 2 != 0) {
            fetchServerTime(new MLCommandCallback<Date>() {
                public void result(Date serverDate, Exception error) {
                    int i5 = 2 % 2;
                    int i6 = phase;
                    int i7 = (i6 & 0x5d) + (i6 | 0x5d);
                    marker = i7 % 128;
                    int i8 = i7 % 2;
                    if (isWithinConfidence(serverDate)) {
                        int i9 = phase;
                        int i10 = (i9 ^ 0x6a) + ((i9 & 0x6a) << 1) - 1;
                        marker = i10 % 128;
                        if (i10 % 2 == 0) {
                            correctLockTime(lockTime, callback);
                            int i11 = 57 / 0;
                        } else {
                            correctLockTime(lockTime, callback);
                        }
                        return;
                    }
                    callback.result(lockTime, null);
                    int i9 = marker;
                    int i10 = (i9 & 0x64) + (i9 | 0x64);
                    int i11 = ~i10 + (i10 << 1);
                    phase = i11 % 128;
                    if (i11 % 2 != 0) {
                        int i12 = 33 / 0;
                    }
                }
            });
            throw null;
        }
        // Runs when fetchServerTime delivers, inside its background job; the error argument is
        // ignored because a null serverDate already makes isWithinConfidence return false.
        fetchServerTime(new MLCommandCallback<Date>() {
            public void result(Date serverDate, Exception error) {
                int i5 = 2 % 2;
                int i6 = phase;
                int i7 = (i6 & 0x5d) + (i6 | 0x5d);
                marker = i7 % 128;
                int i8 = i7 % 2;
                // Example: a server time 3 minutes from the phone clock gives 180000 ms, under
                // 240000, so the phone time is written to the product.
                if (isWithinConfidence(serverDate)) {
                    int i9 = phase;
                    int i10 = (i9 ^ 0x6a) + ((i9 & 0x6a) << 1) - 1;
                    marker = i10 % 128;
                    if (i10 % 2 == 0) {
                        correctLockTime(lockTime, callback);
                        int i11 = 57 / 0;
                    } else {
                        correctLockTime(lockTime, callback);
                    }
                    return;
                }
                // No server time, or the phone disagrees with the server by four minutes or more:
                // the stale lock time is reported without an error, so the caller cannot tell it
                // was not corrected.
                callback.result(lockTime, null);
                int i9 = marker;
                int i10 = (i9 & 0x64) + (i9 | 0x64);
                int i11 = ~i10 + (i10 << 1);
                phase = i11 % 128;
                if (i11 % 2 != 0) {
                    int i12 = 33 / 0;
                }
            }
        });
        int i4 = marker;
        int i5 = i4 & 0x53;
        int i6 = i4 ^ 0x53 | i5;
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        phase = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
    }

    /**
     * Used for RequiresTrustedTimeIfOnline; it differs from syncTime only when no server time
     * arrives, which here leads to a write of the phone time rather than keeping the lock time.
     */
    private void handleLockTime(final Date lockTime, final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = phase;
        int i3 = (i2 ^ 3) + ((i2 & 3) << 1);
        marker = i3 % 128;
        if (i3 % 2 == 0) {
            fetchServerTime(new MLCommandCallback<Date>() {
                public void result(Date serverDate, Exception error) {
                    int i4 = 2 % 2;
                    int i5 = phase;
                    int i6 = (i5 ^ 0xd) + ((i5 & 0xd) << 1);
                    marker = i6 % 128;
                    if (i6 % 2 == 0) {
                        isWithinConfidence(serverDate);
                        throw null;
                    }
                    if (isWithinConfidence(serverDate)) {
                        int i7 = marker;
                        int i8 = i7 & 0x5b;
                        int i9 = i7 | 0x5b;
                        int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
                        phase = i10 % 128;
                        if (i10 % 2 != 0) {
                            correctLockTime(lockTime, callback);
                            throw null;
                        }
                        correctLockTime(lockTime, callback);
                        return;
                    }
                    // Without server time the phone time is trusted.
                    if (serverDate == null) {
                        int i7 = phase;
                        int i8 = -2 - ~((i7 ^ 0xa) + ((i7 & 0xa) << 1));
                        marker = i8 % 128;
                        int i9 = i8 % 2;
                        correctLockTime(lockTime, callback);
                        int i10 = phase + 73;
                        marker = i10 % 128;
                        if (i10 % 2 == 0) {
                            int i11 = 67 / 0;
                        }
                        return;
                    }
                    callback.result(lockTime, null);
                    int i7 = marker;
                    int i8 = i7 ^ 0x1f;
                    int i9 = -(-((i7 & 0x1f) << 1));
                    int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
                    phase = i10 % 128;
                    if (i10 % 2 != 0) {
                        throw null;
                    }
                }
            });
            int i4 = 66 / 0;
        } else {
            // Three outcomes: the server agrees with the phone, so write; no server time, so write
            // anyway; the server disagrees, so keep the lock time.
            fetchServerTime(new MLCommandCallback<Date>() {
                public void result(Date serverDate, Exception error) {
                    int i4 = 2 % 2;
                    int i5 = phase;
                    int i6 = (i5 ^ 0xd) + ((i5 & 0xd) << 1);
                    marker = i6 % 128;
                    if (i6 % 2 == 0) {
                        isWithinConfidence(serverDate);
                        throw null;
                    }
                    // A null serverDate makes this false, so the null check below is what
                    // separates offline from disagreeing.
                    if (isWithinConfidence(serverDate)) {
                        int i7 = marker;
                        int i8 = i7 & 0x5b;
                        int i9 = i7 | 0x5b;
                        int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
                        phase = i10 % 128;
                        if (i10 % 2 != 0) {
                            correctLockTime(lockTime, callback);
                            throw null;
                        }
                        correctLockTime(lockTime, callback);
                        return;
                    }
                    // Without server time the phone time is trusted.
                    if (serverDate == null) {
                        int i7 = phase;
                        int i8 = -2 - ~((i7 ^ 0xa) + ((i7 & 0xa) << 1));
                        marker = i8 % 128;
                        int i9 = i8 % 2;
                        correctLockTime(lockTime, callback);
                        int i10 = phase + 73;
                        marker = i10 % 128;
                        if (i10 % 2 == 0) {
                            int i11 = 67 / 0;
                        }
                        return;
                    }
                    // The server answered but is four minutes or more from the phone clock, so the
                    // phone is not used and the lock time is returned with no error.
                    callback.result(lockTime, null);
                    int i7 = marker;
                    int i8 = i7 ^ 0x1f;
                    int i9 = -(-((i7 & 0x1f) << 1));
                    int i10 = (i8 ^ i9) + ((i9 & i8) << 1);
                    phase = i10 % 128;
                    if (i10 % 2 != 0) {
                        throw null;
                    }
                }
            });
        }
    }

    /** True when the lock time differs from the phone time by at least the threshold. */
    private boolean isTimeStale(Date lockTime) {
        int i = 2 % 2;
        // Absolute difference, so a lock ahead of or behind the phone counts the same; a gap of
        // exactly 60000 ms already counts as stale.
        if (Math.abs(new Date().getTime() - lockTime.getTime()) >= this.confidenceThresholdMs.longValue()) {
            int i2 = phase;
            int i3 = ((i2 | 0x62) << 1) - (i2 ^ 0x62) - 1;
            int i4 = i3 % 128;
            marker = i4;
            int i5 = i3 % 2;
            int i6 = ((i4 | 0x6b) << 1) - (i4 ^ 0x6b);
            phase = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 54 / 0;
            }
            return true;
        }
        int i2 = marker;
        int i3 = i2 ^ 0x21;
        int i4 = (i2 & 0x21) << 1;
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Static and instance-free: it starts a background job that asks the VETimeClient singleton
     * for the time and passes the result to the callback from within that job, so callers must not
     * rely on the callback running on their own thread.
     */
    private static void fetchServerTime(final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = marker;
        int i3 = i2 ^ 0x3f;
        int i4 = ((i2 & 0x3f | i3) << 1) - ~-i3 - 1;
        phase = i4 % 128;
        if (i4 % 2 != 0) {
            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                @Override
                public void doOnBackground() {
                    int i5 = 2 % 2;
                    int i6 = marker;
                    int i7 = i6 & 0x4f;
                    int i8 = (i6 | 0x4f) & ~i7;
                    int i9 = i7 << 1;
                    int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
                    phase = i10 % 128;
                    Date time;
                    if (i10 % 2 != 0) {
                        time = VETimeClient.getInstance().getTime();
                        int i11 = 26 / 0;
                    } else {
                        time = VETimeClient.getInstance().getTime();
                    }
                    Exception error;
                    if (time != null) {
                        int i11 = marker;
                        int i12 = i11 & ~0x39 | ~i11 & 0x39;
                        int i13 = (i11 & 0x39) << 1;
                        int i14 = (i12 ^ i13) + ((i12 & i13) << 1);
                        phase = i14 % 128;
                        int i15 = i14 % 2;
                        int i16 = i11 & ~0x13 | ~i11 & 0x13;
                        int i17 = -(-((i11 & 0x13) << 1));
                        int i18 = ((i16 | i17) << 1) - (i17 ^ i16);
                        phase = i18 % 128;
                        if (i18 % 2 != 0) {
                            int i19 = 2 % 4;
                        }
                        error = null;
                    } else {
                        error = new Exception("Server time unavailable");
                        int i11 = phase;
                        int i12 = i11 & 0x47;
                        int i13 = i12 - ~-(-(i11 ^ 0x47 | i12)) - 1;
                        marker = i13 % 128;
                        int i14 = i13 % 2;
                    }
                    callback.result(time, error);
                    int i11 = phase;
                    int i12 = i11 & 0x3f;
                    int i13 = ((i11 ^ 0x3f | i12) << 1) - ((i11 | 0x3f) & ~i12);
                    marker = i13 % 128;
                    if (i13 % 2 == 0) {
                        throw null;
                    }
                }
            });
            throw null;
        }
        // The network lookup is moved off the calling thread; the method returns once the job is
        // handed to AsyncJob, before the callback runs.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                int i5 = 2 % 2;
                int i6 = marker;
                int i7 = i6 & 0x4f;
                int i8 = (i6 | 0x4f) & ~i7;
                int i9 = i7 << 1;
                int i10 = (i8 ^ i9) + ((i8 & i9) << 1);
                phase = i10 % 128;
                Date time;
                if (i10 % 2 != 0) {
                    time = VETimeClient.getInstance().getTime();
                    int i11 = 26 / 0;
                } else {
                    // A null return is how an unavailable server shows up; it is turned into an
                    // error below rather than thrown.
                    time = VETimeClient.getInstance().getTime();
                }
                Exception error;
                // Exactly one of time and error is non-null, so receivers can test either to tell
                // success from failure.
                if (time != null) {
                    int i11 = marker;
                    int i12 = i11 & ~0x39 | ~i11 & 0x39;
                    int i13 = (i11 & 0x39) << 1;
                    int i14 = (i12 ^ i13) + ((i12 & i13) << 1);
                    phase = i14 % 128;
                    int i15 = i14 % 2;
                    int i16 = i11 & ~0x13 | ~i11 & 0x13;
                    int i17 = -(-((i11 & 0x13) << 1));
                    int i18 = ((i16 | i17) << 1) - (i17 ^ i16);
                    phase = i18 % 128;
                    if (i18 % 2 != 0) {
                        int i19 = 2 % 4;
                    }
                    error = null;
                } else {
                    // The message is fixed, so callers see the same text whatever made the lookup
                    // fail.
                    error = new Exception("Server time unavailable");
                    int i11 = phase;
                    int i12 = i11 & 0x47;
                    int i13 = i12 - ~-(-(i11 ^ 0x47 | i12)) - 1;
                    marker = i13 % 128;
                    int i14 = i13 % 2;
                }
                // Called inside the background job, so syncTime's and handleLockTime's follow-up
                // work, including the product command queue calls, starts from that thread.
                callback.result(time, error);
                int i11 = phase;
                int i12 = i11 & 0x3f;
                int i13 = ((i11 ^ 0x3f | i12) << 1) - ((i11 | 0x3f) & ~i12);
                marker = i13 % 128;
                if (i13 % 2 == 0) {
                    throw null;
                }
            }
        });
    }

    /**
     * Writes the phone's current time to the product and reports what the product reads back; the
     * lockTime argument is not written and is only the fallback reported if the write fails.
     */
    private void correctLockTime(final Date lockTime, final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        // The time is taken when the write is built, so time spent queued before the command runs
        // is not accounted for.
        writeTime(new Date(), new MLCommandCallback<Date>() {
            public void result(Date date, Exception e) {
                int i4 = 2 % 2;
                int i5 = marker;
                int i6 = ((i5 ^ 0x51 | i5 & 0x51) << 1)
                        - (~i5 & 0x51 | i5 & ~0x51);
                phase = i6 % 128;
                int i7 = i6 % 2;
                // A null date from the write is taken as failure, including the boot loader
                // refusal from writeTime.
                if (date == null) {
                    Logger.log(new StringBuilder("Device time management failed. Returning lock time.")
                            .append(lockTime.toInstant()).toString());
                    // On a failed write the caller still gets the old lock time with a null error,
                    // so failure shows only in the log.
                    callback.result(lockTime, null);
                    e.printStackTrace();
                    int i8 = phase;
                    int i9 = (i8 & ~0x61 | ~i8 & 0x61)
                            - ~-(-((i8 & 0x61) << 1)) - 1;
                    marker = i9 % 128;
                    int i10 = i9 % 2;
                    return;
                }
                // Read the time back to confirm the write.
                readLockTime(new MLCommandCallback<Date>() {
                    public void result(Date readLockTime, Exception readError) {
                        int i10 = 2 % 2;
                        int i11 = phase;
                        int i12 = i11 & 0x71;
                        int i13 = -(-(i11 | 0x71));
                        int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
                        marker = i14 % 128;
                        if (i14 % 2 == 0) {
                            throw null;
                        }
                        // The freshly read value is reported rather than the written one, so any
                        // offset the product applied shows up in the result.
                        if (readLockTime != null) {
                            Logger.log(new StringBuilder("Device time management success -- New time: ")
                                    .append(readLockTime.toInstant()).toString());
                            callback.result(readLockTime, null);
                            int i15 = marker;
                            int i16 = i15 & 0x41;
                            int i17 = (i15 | 0x41) & ~i16;
                            int i18 = i16 << 1;
                            int i19 = (i17 ^ i18) + ((i17 & i18) << 1);
                            phase = i19 % 128;
                            int i20 = i19 % 2;
                            return;
                        }
                        // The write went through but the confirming read did not, so the caller
                        // gets a null date and the read's error even though the clock may now be
                        // correct.
                        Logger.log("Time management success -- Read time after write fail.");
                        callback.result(null, readError);
                        int i15 = marker + 81;
                        phase = i15 % 128;
                        int i16 = i15 % 2;
                    }
                });
                int i8 = marker;
                int i9 = i8 ^ 0xf;
                int i10 = (i8 & 0xf) << 1;
                int i11 = (i9 & i10) + (i10 | i9);
                phase = i11 % 128;
                if (i11 % 2 != 0) {
                    throw null;
                }
            }
        });
        int i2 = marker;
        int i3 = i2 & 0x57;
        int i4 = i2 ^ 0x57 | i3;
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
    }

    /** True when the phone time is within four thresholds of the server time. */
    private boolean isWithinConfidence(Date serverTime) {
        int i = 2 % 2;
        int i2 = marker;
        int i3 = (i2 | 0x47) << 1;
        int i4 = -(i2 ^ 0x47);
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        boolean withinThreshold = false;
        // A missing server time is never within confidence; that case returns false at the end
        // without logging.
        if (serverTime != null) {
            // Compares server time with the phone clock, not the lock; example: server 5 minutes
            // ahead gives 300000 ms, not under 240000, so the result is false and the
            // outside-threshold message is logged.
            if (Math.abs(serverTime.getTime() - new Date().getTime()) < this.confidenceThresholdMs.longValue() << 2) {
                int i6 = marker;
                int i7 = i6 & 0x15;
                int i8 = i7 + (i6 ^ 0x15 | i7);
                phase = i8 % 128;
                int i9 = i8 % 2;
                withinThreshold = true;
            } else {
                int i6 = marker;
                int i7 = i6 & 0x37;
                int i8 = (i6 | 0x37) & ~i7;
                int i9 = i7 << 1;
                int i10 = ((i8 | i9) << 1) - (i8 ^ i9);
                phase = i10 % 128;
                int i11 = i10 % 2;
            }
            String message;
            if (!withinThreshold) {
                int i6 = marker;
                int i7 = i6 & 0x27;
                int i8 = -(-(i6 ^ 0x27 | i7));
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                phase = i9 % 128;
                int i10 = i9 % 2;
                message = "Phone time is outside confidence threshold for time management";
            } else {
                int i6 = phase;
                int i7 = i6 & 0xf;
                int i8 = i6 ^ 0xf | i7;
                int i9 = (i7 & i8) + (i8 | i7);
                marker = i9 % 128;
                if (i9 % 2 == 0) {
                    throw null;
                }
                message = "Using phone time";
            }
            // Either message is logged only when a server time was present, so a missing server
            // time leaves no line here.
            Logger.log(message);
            int i6 = marker + 105;
            phase = i6 % 128;
            int i7 = i6 % 2;
            return withinThreshold;
        }
        int i6 = (i2 & ~0x53 | ~i2 & 0x53) - ~-(-((i2 & 0x53) << 1)) - 1;
        phase = i6 % 128;
        int i7 = i6 % 2;
        return false;
    }

    /**
     * Reads the product clock through the command queue; the answer arrives later through the
     * callback when the ReadTime command completes.
     */
    private void readLockTime(final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = marker;
        int i3 = i2 ^ 0x47;
        int i4 = ((i2 & 0x47 | i3) << 1) - i3;
        phase = i4 % 128;
        int i5 = i4 % 2;
        // In boot loader mode the callback is called at once, on the calling thread and before
        // this method returns, with MLCommandNotAvailableError and no command queued.
        if (productManager.product.inBootLoaderMode) {
            callback.result(null, new MLCommandNotAvailableError());
            int i6 = phase;
            int i7 = i6 & 0x1b;
            int i8 = (i6 ^ 0x1b | i7) << 1;
            int i9 = -((i6 | 0x1b) & ~i7);
            int i10 = (i8 & i9) + (i9 | i8);
            marker = i10 % 128;
            if (i10 % 2 == 0) {
                int i11 = 38 / 0;
            }
            return;
        }
        // ReadTime carries the callback itself, so the result is delivered by the queued command,
        // not by this method.
        productManager.queueCommand(new ReadTime(callback));
        int i6 = marker;
        int i7 = i6 & 0x1d;
        int i8 = (i6 | 0x1d) & ~i7;
        int i9 = i7 << 1;
        int i10 = (i8 & i9) + (i8 | i9);
        phase = i10 % 128;
        int i11 = i10 % 2;
    }

    /**
     * Sets the product clock to the given date through the command queue; it is called only from
     * correctLockTime, always with the phone's current time.
     */
    private void writeTime(Date date, final MLCommandCallback<Date> callback) {
        int i = 2 % 2;
        int i2 = phase;
        int i3 = ((i2 | 0x47) << 1) - (~i2 & 0x47 | i2 & ~0x47);
        marker = i3 % 128;
        int i4 = i3 % 2;
        // The same boot loader refusal as readLockTime: an immediate null date with
        // MLCommandNotAvailableError, which correctLockTime treats as a failed write.
        if (productManager.product.inBootLoaderMode) {
            callback.result(null, new MLCommandNotAvailableError());
            int i5 = marker;
            int i6 = (i5 & 0x41) + (i5 | 0x41);
            phase = i6 % 128;
            if (i6 % 2 != 0) {
                int i7 = 97 / 0;
            }
            return;
        }
        // The date and callback go into WriteTime together, so the outcome of the write reaches
        // correctLockTime through that command.
        productManager.queueCommand(new WriteTime(date, callback));
        int i5 = marker + 99;
        phase = i5 % 128;
        int i6 = i5 % 2;
    }
}
