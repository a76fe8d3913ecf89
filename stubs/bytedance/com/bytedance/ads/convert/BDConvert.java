package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * Stand-in for Bytedance's ad conversion SDK (an ad service that can't be had here): init logs
 * what it was given under the tag "BDConvert" and answers through the config's lifecycle callback.
 */
public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        Log.i("BDConvert", "init enableLog=" + config.isEnableLog());
        if (config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onInitSuccess();
        }
    }
}
