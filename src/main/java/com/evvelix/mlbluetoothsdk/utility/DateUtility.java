package com.evvelix.mlbluetoothsdk.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates exchanged with the SDK's servers, as ISO 8601 text in UTC such as 2024-05-01T12:00:00Z.
 * Parsing also takes an explicit offset such as +02:00.
 */
public class DateUtility {
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A null or malformed text throws ParseException.
     */
    public static Date dateFromString(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date", 0);
        }
        return format().parse(text);
    }

    public static String formatDate(Date date) {
        return format().format(date);
    }
}
