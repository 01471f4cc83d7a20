/*
 * Wraps File.exists, so files and folders alike count as present.
 */
package com.ly.kaixinGame.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Whether a file or folder is at the given path.
     */
    public static boolean isExists(String path) {
        return new File(path).exists();
    }
}
