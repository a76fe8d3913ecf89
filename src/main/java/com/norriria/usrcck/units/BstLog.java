/*
 * Static wrappers over android.util.Log. debugMode is a static flag with no way to turn it off, so
 * once enable() runs, info lines print for the life of the process.
 */
package com.norriria.usrcck.units;

import android.util.Log;

/**
 * SDK 日志: info 只在 enable() 之后输出, error 总是输出
 */
public class BstLog {
    private static final String TAG = "BstLog";
    private static boolean debugMode;

    public static void enable() {
        debugMode = true;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void i(String msg) {
        // Uses the class's own tag.
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
