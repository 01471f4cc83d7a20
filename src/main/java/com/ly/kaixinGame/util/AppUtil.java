/*
 * Reads package information from PackageManager: the app's own versionCode and versionName, and
 * whether another package is present.
 */
package com.ly.kaixinGame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's version, and other installed apps.
 */
public class AppUtil {

    /**
     * This app's versionCode, 0 if it cannot be read.
     */
    public static int versionCode(Context context) {
        try {
            // Flags 0 asks for no extra sections, which is all versionCode and versionName need.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This app's versionName, "" if it cannot be read.
     */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whether an app with the given package name is installed on the phone.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getPackageInfo throws NameNotFoundException for a missing package rather than
            // returning null, so false normally comes from the catch.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
