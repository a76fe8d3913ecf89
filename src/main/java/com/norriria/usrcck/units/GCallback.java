/*
 * Methods the game implements to receive SDK results. NorriRiaManager calls the login, payment and
 * logout ones from main-thread replies to its server requests, and exit_app before finishing the
 * activity.
 */
package com.norriria.usrcck.units;

/**
 * SDK 回调给游戏(渠道)的结果
 */
public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail();

    void sdk_login_success(String user_id);

    void sdk_login_fail(int code, String msg);

    void sdk_logout();

    void relogin();

    void sdk_recharge_success(String cpOrderId);

    void sdk_recharge_fail(int code, String msg);

    void exit_app();

    void show_float_view(String s);

    void hide_sdk_loginwindow();

    void show_sdk_webview_width(int width);

    void show_sdk_webview();

    void close_sdk_rechargewindow();

    void js_create_order_success_callback(String s);
}
