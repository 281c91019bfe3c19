package com.selvevio.artfund.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonDate {

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String convertLongToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
