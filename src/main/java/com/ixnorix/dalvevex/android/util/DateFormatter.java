package com.ixnorix.dalvevex.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds with a SimpleDateFormat pattern in the default time zone.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
