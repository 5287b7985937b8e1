/*
 * Formats epoch milliseconds in the default locale, using the medium date style and the short time
 * style.
 */
package com.cydarex.downloader.util;

import java.text.DateFormat;
import java.util.Date;

public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }
}
