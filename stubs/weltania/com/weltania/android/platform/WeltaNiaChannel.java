package com.weltania.android.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the WeltaNia platform's channel base class (the host program that loads channel
 * classes can't be had here). Whatever plays the platform hands it the activity and the platform's
 * params with attach(); the activity's lifecycle then reaches the listeners, and each result the
 * channel gives is logged under the tag "WeltaNiaChannel".
 */
public abstract class WeltaNiaChannel {
    private static final String TAG = "WeltaNiaChannel";
    private final List<BRLifecycleListener> listeners = new ArrayList<>();
    private Activity activity;
    private Map<String, Object> params;

    public void attach(Activity activity, Map<String, Object> params) {
        this.activity = activity;
        this.params = params;
        for (BRLifecycleListener listener : listeners) {
            activity.getApplication().registerActivityLifecycleCallbacks(listener);
        }
        setSdkCode((String) params.get("sdkCode"), (String) params.get("sdkName"));
    }

    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        listeners.add(listener);
    }

    protected void setSdkCode(String sdkCode, String sdkName) {
        Log.i(TAG, "setSdkCode " + sdkCode + " " + sdkName);
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getParams(String key, Object defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : value;
    }

    /** The app's meta-data, as a string. */
    public String getMetaData(String key, String defaultValue) {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public String fmtNull(String value) {
        return fmtNull(value, "");
    }

    public String fmtNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public abstract void onInit(WeltaNiaState sdkState);

    public abstract void onLogin(boolean isCallback);

    public abstract void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole);

    public abstract void onPayment(WeltaNiaState sdkState, WeltaNiaPay sdkPay);

    public abstract void onLogout(WeltaNiaState sdkState);

    public abstract void onExit();

    public abstract void onFloating(boolean isShow);

    public abstract void onConfiguration(Configuration configuration);

    protected void onInitSuccess() {
        Log.i(TAG, "onInitSuccess");
    }

    protected void onInitFailure(String msg) {
        Log.i(TAG, "onInitFailure " + msg);
    }

    protected void onLoginSuccess(String uid) {
        Log.i(TAG, "onLoginSuccess " + uid);
    }

    protected void onLoginFailure(String msg) {
        Log.i(TAG, "onLoginFailure " + msg);
    }

    protected void onLogoutSuccess() {
        Log.i(TAG, "onLogoutSuccess");
    }

    protected void onPaymentSuccess() {
        Log.i(TAG, "onPaymentSuccess");
    }

    protected void onPaymentFailure(String msg) {
        Log.i(TAG, "onPaymentFailure " + msg);
    }

    protected void onPaymentFailure(Throwable e) {
        Log.i(TAG, "onPaymentFailure " + e);
    }

    protected void onUpRoleFailure(Throwable e) {
        Log.i(TAG, "onUpRoleFailure " + e);
    }
}
