package com.qq.gdt.action;

import android.util.Log;

/**
 * Stand-in for the GDT action SDK's reports (an ad service that can't be had here): the called
 * members only, each logging what it was given under the tag "GDTAction".
 */
public class ActionUtils {
    private static final String TAG = "GDTAction";

    public static void onRegister(String method, boolean success) {
        Log.i(TAG, "onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.i(TAG, "onLogin " + method + " " + success);
    }

    public static void onUpdateLevel(int level) {
        Log.i(TAG, "onUpdateLevel " + level);
    }

    public static void onCreateRole(String roleName) {
        Log.i(TAG, "onCreateRole " + roleName);
    }

    public static void onCheckout(String type, String name, String id, int count, boolean virtual,
                                  String channel, String currency, boolean success) {
        Log.i(TAG, "onCheckout " + type + " " + name + " " + id + " " + count + " " + currency + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int count, String channel,
                                  String currency, int value, boolean success) {
        Log.i(TAG, "onPurchase " + type + " " + name + " " + id + " " + count + " " + channel + " " + currency + " " + value + " " + success);
    }
}
