/*
 * Formats a millisecond count as hours, minutes and seconds.
 */
package com.ly.kaixinGame.util;

/**
 * Count-down text.
 */
public class TimeTools {

    /**
     * Milliseconds left as "HH:mm:ss", whole seconds rounded down, e.g. 90500 gives "00:01:30".
     */
    public static String getCountTimeByLong(long millis) {
        long seconds = millis / 1000;
        // Hours are not capped: 90000000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
