/*
 * Defines the common shape of a reporting plugin that the plugin manager builds from configuration
 * and then drives. It holds the SDK parameters, the current activity and a login callback.
 * Subclasses must supply initialization and the registration, login, role, order and payment
 * reports, while login results, logout and the lifecycle hooks do nothing here unless overridden.
 * The constructor reads params.tag into TAG, so a null params object fails at construction.
 */
package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;

import com.norriria.proxy.ProxyRole;

/**
 * 插件基类
 */
public abstract class BasePlugin {

    protected boolean isInit;
    protected SDKParams sdkParams;
    protected Activity activity;
    protected String TAG = "BasePlugin";
    protected OnLoginCallback callback;

    public BasePlugin(SDKParams params) {
        this.sdkParams = params;
        TAG = sdkParams.tag;
    }

    public abstract void init(Application application);

    /**
     * Keeps only the first activity it is given and ignores later calls, whereas onCreate always
     * replaces the stored activity.
     */
    public void activate(Activity activity) {
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    public abstract void registerReport(String nickName, String sex);

    public abstract void loginReport(String nickName);

    public abstract void roleInfoReport(ProxyRole role);

    public abstract void payReport(boolean needToPlatform,String orderNo, String goodsId, String goodsName, String level, double amount, String account, String currency);

    public abstract void createOrderReport(String orderNo, String goodsId, String goodName, String level, double amount, String currency,String account);

    /**
     * 登录结果,默认不处理
     */
    public void loginResult(String loginInfo) {

    }

    /**
     * Only stores the callback; this class never invokes it, so a result reaches the caller only
     * if a subclass calls it.
     */
    public void login(OnLoginCallback callback) {
        this.callback = callback;
    }

    public void logout() {

    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
    }

    public void onRestart() {

    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
