/*
 * Xiaoshoubing passes a null openid and token when sign-in fails.
 */
package com.norriria.usrcck.plugin;

/**
 * 插件登录结果
 */
public interface OnLoginCallback {
    void onLoginResult(boolean success, String openid, String token);
}
