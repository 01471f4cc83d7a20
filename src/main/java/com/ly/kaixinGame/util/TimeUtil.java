/*
 * Formats the current moment with a caller-given pattern.
 */
package com.ly.kaixinGame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text.
 */
public class TimeUtil {

    /**
     * The current local time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" gives "2019-05-01".
     */
    public static String getCurrentTime(String pattern) {
        // A new formatter per call, in the default locale and time zone; a bad pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
