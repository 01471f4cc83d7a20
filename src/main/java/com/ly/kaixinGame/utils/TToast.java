/*
 * One-line helper that shows a short toast with the given text.
 */
package com.ly.kaixinGame.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class TToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
