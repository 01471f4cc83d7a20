/*
 * Runs a single vibration through the Vibrator system service.
 */
package com.ly.kaixinGame.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Vibration for the games' vibrate calls.
 */
public class TipHelper {

    /**
     * Vibrates once for the given milliseconds.
     */
    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Throws SecurityException unless the app holds the VIBRATE permission.
        vib.vibrate(milliseconds);
    }
}
