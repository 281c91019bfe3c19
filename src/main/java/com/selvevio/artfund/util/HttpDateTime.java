package com.selvevio.artfund.util;

import java.util.Date;

import org.apache.http.client.utils.DateUtils;

/**
 * Formats dates for HTTP headers.
 */
public class HttpDateTime {

    /**
     * For example "Sun, 06 Nov 1994 08:49:37 GMT".
     */
    public static String formatToRfc1123(Date date) {
        return DateUtils.formatDate(date);
    }
}
