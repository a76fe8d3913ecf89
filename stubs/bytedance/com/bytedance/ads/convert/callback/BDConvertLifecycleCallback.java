package com.bytedance.ads.convert.callback;

/**
 * Stand-in for Bytedance's ad conversion SDK lifecycle callback (an ad service that can't be had here).
 */
public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onEventSendSuccess(String tag, String params);

    void onEventSendFailure(String tag, int code, String params, Throwable throwable);

    void onOtherError(int type, Throwable throwable);
}
