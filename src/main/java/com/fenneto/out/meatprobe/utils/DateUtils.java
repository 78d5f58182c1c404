/*
 * Formats epoch milliseconds as 24-hour "HH:mm" in the default time zone, using one shared
 * formatter.
 */
package com.fenneto.out.meatprobe.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    public static String getStringTime(long startTTime) {
        return mFormat.format(new Date(startTTime));
    }


}
