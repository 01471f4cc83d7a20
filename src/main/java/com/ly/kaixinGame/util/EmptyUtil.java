/*
 * A null-safe length check: the string only has to have at least one character.
 */
package com.ly.kaixinGame.util;

/**
 * Empty checks for text.
 */
public class EmptyUtil {

    /**
     * False for null and "", true for anything else (blank text counts as not empty).
     */
    public static boolean IsNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
