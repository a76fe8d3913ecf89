package com.weltania.android.utils;

import android.util.Log;

/**
 * Stand-in for the WeltaNia platform's logger (the host program can't be had here).
 */
public class BRLogger {

    public static void d(String format, Object... args) {
        Log.d("BRLogger", String.format(format, args));
    }
}
