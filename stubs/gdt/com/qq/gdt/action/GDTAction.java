package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GDT action SDK (an ad service that can't be had here): the called members only,
 * each logging what it was given under the tag "GDTAction". It knows no channel id of its own.
 */
public class GDTAction {
    private static final String TAG = "GDTAction";

    public static String getChannelID(Context context) {
        return "";
    }

    public static void init(Context context, String appId, String appKey, ChannelType type, String channelId) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey + " type=" + type + " channelId=" + channelId);
    }
}
