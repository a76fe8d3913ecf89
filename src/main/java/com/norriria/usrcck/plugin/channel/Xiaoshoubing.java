/*
 * Passes BasePlugin's calls on to the Douyin game SDK, using the sdkParams, isInit, activity and
 * TAG it inherits. Each SDK call sits in a try/catch, so an SDK exception is logged rather than
 * thrown on to PluginManager or the game. init must run first, and activate must supply the
 * activity before login, as the plugin tests do.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Application;

import com.douyin.game.DouyinGameSdk;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.OnLoginCallback;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;

/**
 * 抖音小手柄: reports register, login and successful payments to the Douyin game SDK, and signs the
 * player in and out through it. Role and order events are accepted and ignored.
 * Every call is skipped unless init has set isInit.
 */
public class Xiaoshoubing extends BasePlugin {

    public Xiaoshoubing(SDKParams sdkParams) {
        super(sdkParams);
    }

    /**
     * isInit is set only after DouyinGameSdk.init returns, so a failing init leaves each later SDK
     * call logging and skipping.
     */
    @Override
    public void init(Application application) {
        try {
            DouyinGameSdk.init(application, sdkParams.appId);
            isInit = true;
        } catch (Exception e) {
            BstLog.e(TAG, "douyin init error", e);
        }
    }

    @Override
    public void login(OnLoginCallback callback) {
        super.login(callback);
        try {
            if (isInit) {
                // The SDK result goes straight to the callback; in the tests the openid starts
                // with "dy_" and the token is non-empty.
                DouyinGameSdk.login(activity, callback::onLoginResult);
            } else {
                BstLog.e(TAG, "The login event requires the sdk to be initialized first");
                // Failure is still reported through the callback, and NorriRiaManager turns it
                // into sdk_login_fail(-1, ...).
                callback.onLoginResult(false, null, null);
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin login error", e);
            callback.onLoginResult(false, null, null);
        }
    }

    @Override
    public void logout() {
        try {
            if (isInit) {
                DouyinGameSdk.logout();
            } else {
                BstLog.e(TAG, "The logout event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin logout error", e);
        }
    }

    @Override
    public void registerReport(String userName, String userId) {
        try {
            if (isInit) {
                // Only the user id reaches the SDK; NorriRiaManager passes the account as userName
                // and the server uid as userId.
                DouyinGameSdk.onRegister(userId);
            } else {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin register error", e);
        }
    }

    @Override
    public void loginReport(String userName) {
        try {
            if (isInit) {
                // On the plugin login path NorriRiaManager passes the openid as the account, so
                // the SDK gets the openid here.
                DouyinGameSdk.onLogin(userName);
            } else {
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin loginReport error", e);
        }
    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {
    }

    @Override
    public void createOrderReport(String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {
    }

    @Override
    public void payReport(boolean paySuc, String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {
        try {
            if (isInit) {
                // Failed payments are not reported.
                if (paySuc) {
                    // The amount stays in yuan; 6 is logged as amount=6.0.
                    DouyinGameSdk.onPurchase(goodsName, goodsID, amount);
                }
            } else {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin payReport error", e);
        }
    }
}
