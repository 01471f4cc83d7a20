/*
 * Reads the phone's device id from TelephonyManager, giving "" instead of an exception.
 */
package com.ly.kaixinGame.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * Phone identity.
 */
public class MobileInfoUtil {

    /**
     * The device id from TelephonyManager. "" when READ_PHONE_STATE is not granted or the system
     * refuses it (newer systems give it to no ordinary app).
     */
    public static String getIMEI(Context context) {
        try {
            // Checked first because getDeviceId throws SecurityException without READ_PHONE_STATE.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null from getDeviceId, given when no id is available, is returned unchanged.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
