package com.douyin.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Douyin game SDK that the Xiaoshoubing plugin calls: its sign-in service can't
 * be had here. Login answers at once with this device's openid (made once a process) and a fresh
 * token; every call logs what it was given under the tag "DouyinGameSdk".
 */
public class DouyinGameSdk {
    private static final String TAG = "DouyinGameSdk";
    private static String openid;

    public interface LoginListener {
        void onLoginResult(boolean success, String openid, String token);
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void login(Activity activity, LoginListener listener) {
        if (openid == null) {
            openid = "dy_" + UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "login openid=" + openid);
        listener.onLoginResult(true, openid, UUID.randomUUID().toString());
    }

    public static void logout() {
        Log.i(TAG, "logout openid=" + openid);
    }

    public static void onRegister(String userId) {
        Log.i(TAG, "onRegister userId=" + userId);
    }

    public static void onLogin(String userName) {
        Log.i(TAG, "onLogin userName=" + userName);
    }

    public static void onPurchase(String goodsName, String goodsId, double amount) {
        Log.i(TAG, "onPurchase goodsName=" + goodsName + " goodsId=" + goodsId + " amount=" + amount);
    }
}
