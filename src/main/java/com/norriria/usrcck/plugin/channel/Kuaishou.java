/*
 * Sets up TurboAgent in activate, because init is empty. Setup uses the appId and appName from
 * sdkParams and the promotion id from BstConfig as the channel. Afterwards it forwards
 * registration, role creation or level change, and successful payments to TurboAgent. The
 * inherited isInit flag is set only after TurboAgent.init returns, and each report that sends
 * anything checks it first and only logs while it is false. Exceptions in every method are logged
 * and swallowed. Login and order reports send nothing.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class Kuaishou extends BasePlugin {


    public Kuaishou(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public void activate(Activity context) {
        super.activate(context);
        try {
            BstLog.e(TAG, "kwaiInit init");
            // A missing TurboAgent class throws ClassNotFoundException, caught by the Exception
            // handler below, so isInit stays false.
            Class<?> turboAgentCls = Class.forName("com.kwai.monitor.log.TurboAgent");
            if (turboAgentCls == null) {
                return;
            }
            String channel= BstConfig.getPromotionId(context);
            boolean debugPrint=BstLog.getDebugMode();
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(sdkParams.appId)
                    .setAppName(sdkParams.appName)
                    .setAppChannel(channel)
                    .setEnableDebug(debugPrint)
                    .build());
            // Reached only when TurboAgent.init returned without throwing.
            isInit = true;
            BstLog.e(TAG, "kwaiInit init success appId:" + sdkParams.appId+" -- appName:"+sdkParams.appName
                +" -- channel:"+channel+" -- enableDebug:"+debugPrint);

        } catch (Exception e) {
            BstLog.e(TAG, "kwai init error", e);
        }
    }

    @Override
    public void registerReport(String userName, String userId) {
        try {
            if (isInit) {
                // No user data is passed; only the event itself is sent.
                TurboAgent.onRegister();
            } else {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "kwaiRegist error", e);
        }
    }

    @Override
    public void loginReport(String userName) {
    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {
        //设备上报 角色信息
        try {
            if (isInit) {
                String eventName = proxyRole.getEventname();
                BstLog.e(TAG, "upRoleInfo evenName:" + eventName);
                // A null event name throws here and the catch below logs it. Every name that does
                // not match the creation rule, including an empty one, counts as a level change.
                // For that case the role level must parse as an integer; otherwise
                // NumberFormatException is logged and nothing is sent.
                if (eventName.contains("创") || eventName.contains("建") || TextUtils.equals(eventName, "2")) {
                    //创角色事件
                    TurboAgent.onGameCreateRole(proxyRole.getRoleid());
                } else {
                    //升级
                    TurboAgent.onGameUpgradeRole(Integer.parseInt(proxyRole.getRolelevel()));
                }
            } else {
                BstLog.e(TAG, "The roleInfoReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "upRoleInfo error", e);
        }
    }

    @Override
    public void createOrderReport(String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {


    }

    @Override
    public void payReport(boolean paySuc, String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {
        //上报支付事件
        try {
            if (isInit) {
                BstLog.e(TAG, "kwaiPay amount:" + amount + " isSuccess:" + paySuc);
                // Failed payments are only logged, never sent.
                if (!paySuc) {
                    return;
                }
                BstLog.e(TAG, "kwaiPay amount:" + amount);
                // The amount is passed as the double it arrived as, with no scaling or rounding.
                TurboAgent.onPay(amount);
            } else {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "kwaiPay error", e);
        }
    }
}
