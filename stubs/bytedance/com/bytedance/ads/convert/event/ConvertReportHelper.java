package com.bytedance.ads.convert.event;

import android.util.Log;

/**
 * Stand-in for Bytedance's ad conversion SDK reports (an ad service that can't be had here): the
 * called members only, each logging what it was given under the tag "BDConvert".
 */
public class ConvertReportHelper {
    private static final String TAG = "BDConvert";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + count + " " + channel + " " + currency + " " + success + " " + amount);
    }
}
