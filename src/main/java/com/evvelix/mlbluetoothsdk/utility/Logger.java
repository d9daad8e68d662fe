/*
 * Process-wide logger: messages go to Android Log and, when caching is on, into a newest-first
 * text buffer returned by dump(). One shared instance holds the console threshold logLevel, the
 * cache threshold cacheLevel, the buffer and its size limit; getInstance sets them and the static
 * methods read them. Levels run from SILENT 0 to DEBUG 3.
 */
package com.evvelix.mlbluetoothsdk.utility;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    public static int DEBUG = 3;
    public static int WARN = 2;
    public static int EXCEPTION = 1;
    public static int SILENT = 0;

    private static Logger instance;

    /**
     * Both start SILENT, so until getInstance raises them only error() reaches Log.
     */
    private int cacheLevel = SILENT;
    private int logLevel = SILENT;
    private StringBuffer cache;
    private int maxCapacity = 200 * 100;

    private Logger() {
    }

    public static String dump() {
        if (instance != null && instance.cache != null) {
            return instance.cache.toString();
        } else {
            return "There is no caching logger instance. ";
        }
    }

    public static synchronized Logger getInstance(int logLevel, int cacheLevel, int maxCapacity) {
        if (instance == null) {
            instance = new Logger();
        }
        instance.logLevel = logLevel;
        instance.cacheLevel = cacheLevel;
        // The cache buffer is only created when caching is enabled
        if (cacheLevel!=Logger.SILENT) {
            instance.maxCapacity = maxCapacity;
            // Each enabling call replaces the buffer, dropping earlier cached text; a call with
            // SILENT leaves the old buffer readable by dump() but adds nothing to it.
            instance.cache = new StringBuffer();
        }
        return instance;
    }

    private static void appendToCache(String message, int messageLevel){
        // A message is kept only when its level is at or below cacheLevel, e.g. cacheLevel WARN
        // keeps warn and error text but not log() text.
        if (instance!=null && instance.cache!=null && messageLevel<=instance.cacheLevel && instance.cacheLevel!= SILENT){
            // Inserting at the front lets the trim cut the oldest text: with a limit of 20,000, a
            // 10-character message added to 19,995 characters gives 20,005 and the last 5 are
            // dropped.
            instance.cache.insert(0,message);
            if (instance.cache.length()>instance.maxCapacity){
                instance.cache.setLength(instance.maxCapacity);
            }
        }
    }

    /**
     * Changes only logLevel; the cache settings and buffer stay as they were.
     */
    public static synchronized Logger getInstance(int logLevel) {
        if (instance == null) {
            instance = new Logger();
        }
        instance.logLevel = logLevel;

        return instance;
    }

    public static synchronized int getLogLevel() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance.logLevel;
    }

    public static void error(String tag, String errorMessage) {
        // Written to Log whatever logLevel is; cached at WARN, unlike the untagged overload, which
        // caches at EXCEPTION.
        Log.w(tag, errorMessage);
        appendToCache("\n" + errorMessage, WARN);
    }

    public static void error(String errorMessage) {
        Log.w("MLBluetooth", errorMessage);
        appendToCache("\n" + errorMessage, EXCEPTION);
    }

    public static void warn(String tag, String warnMessage) {
        if (getLogLevel() >= WARN) {
            Log.w(tag, warnMessage);
        }
        appendToCache("\n" + warnMessage, WARN);
    }

    public static void warn(String warnMessage) {
        if (getLogLevel() >= WARN) {
            Log.w("MLBluetooth", warnMessage);
        }
        appendToCache("\n" + warnMessage, WARN);
    }

    public static void debugException(Exception e) {
        // Prints to standard error, not Log; the cached copy below is the full trace as text.
        if (getLogLevel() >= EXCEPTION) {
            try {
                e.printStackTrace();
            }catch (NullPointerException en){
                en.printStackTrace();
            }
        }
        if (instance!=null && instance.cacheLevel>=EXCEPTION){
            StringWriter sw =  new StringWriter();
            PrintWriter pw =  new PrintWriter(sw);
            e.printStackTrace(pw);
            appendToCache("\n"+ sw, EXCEPTION);
        }
    }

    //唯一キャッシュに出力するログ
    public static void log(String tag, String cacheMessage){
        appendToCache("\n"+cacheMessage, DEBUG);
    }

    public static void log(String cacheMessage){
        log("MLBluetooth", cacheMessage);
    }
}
