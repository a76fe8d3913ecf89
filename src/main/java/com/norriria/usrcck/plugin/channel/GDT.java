/*
 * Forwards register, login, role, checkout and purchase events to ActionUtils after init registers
 * the app with GDTAction, using the appId and appKey from sdkParams, ChannelType.CHANNEL_TENCENT
 * and the promote id from PluginManager. Each report that sends anything checks the inherited
 * isInit flag first and only logs while it is false. Those reports wrap their work in try blocks,
 * so SDK errors are logged rather than thrown. Role events are told apart by matching characters
 * or a digit in the event name. loginReport and registerReport ignore their arguments.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Application;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

/**
 * Unlike the other channel plugins, init here has no class check or try block, so an exception
 * from GDTAction.init goes to the caller and isInit stays false.
 */
public class GDT extends BasePlugin {

    public GDT(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application application) {
        BstLog.i("gdt channelId" + GDTAction.getChannelID(application));
        BstLog.i("gdt channelId2" + PluginManager.getInstance().getPromoteId());
        GDTAction.init(application, sdkParams.appId, sdkParams.appKey, ChannelType.CHANNEL_TENCENT, PluginManager.getInstance().getPromoteId());
        isInit = true;
    }

    @Override
    public void registerReport(String userName, String userId) {
        try {
            if (isInit) {
                BstLog.i("gdt registerReport default");
                // Register and login are both sent with the fixed method name "default" and
                // success true. userName and userId are not passed on.
                ActionUtils.onRegister("default", true);
            } else {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "registerReport error", e);
        }
    }


    @Override
    public void loginReport(String userName) {
        try {
            if (isInit) {
                BstLog.i("gdt loginReport default");
                ActionUtils.onLogin("default", true);
            } else {
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "loginReport error", e);
        }
    }

    @Override
    public void roleInfoReport(ProxyRole proxyRole) {
        try {
            if (isInit) {
                String eventName = proxyRole.getEventname();
                // A null or empty event name sends nothing.
                if (TextUtils.isEmpty(eventName)) {
                    return;
                } else if (eventName.contains("级") || eventName.contains("升") || eventName.equals("3")) {
                    // Stays 1 when the role level is null or not an integer, e.g. "" or "12a", so
                    // a matched level event is always sent.
                    int level = 1;
                    try {
                        level = Integer.parseInt(proxyRole.getRolelevel());
                    } catch (Exception e) {

                    }
                    BstLog.i("gdt roleInfoReport onUpdateLevel:" + level);
                    ActionUtils.onUpdateLevel(level);
                } else if (eventName.contains("注") || eventName.contains("建") || eventName.contains("创") || eventName.equals("2")) {
                    BstLog.i("gdt roleInfoReport onCreateRole:" + proxyRole.getRolename());
                    ActionUtils.onCreateRole(proxyRole.getRolename());
                }
            } else {
                BstLog.e(TAG, "The roleInfoReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "roleInfoReport error", e);
        }
    }

    @Override
    public void createOrderReport(String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {
        try {
            if (isInit) {
                BstLog.i("gdt createOrderReport onCheckout - goodsName:" + goodsName + " -- goodsID:" + goodsID);
                // goodsName fills both of the first two arguments, the count is fixed at 1 and the
                // currency at "CNY". The amount is not sent at checkout.
                ActionUtils.onCheckout(goodsName, goodsName, goodsID, 1, false, "", "CNY", true);
            } else {
                BstLog.e(TAG, "The createOrderReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "createOrderReport error", e);
        }
    }

    @Override
    public void payReport(boolean paySuc, String orderId, String goodsID, String goodsName, String userId, double amount, String roleId, String serverId) {
        try {
            if (isInit) {
                // paySuc is not checked here, so failed payments are reported too. The amount is
                // multiplied by 100 and rounded, e.g. 6.0 becomes 600 and 0.29 becomes 29.
                int price = (int) Math.round(amount * 100);
                BstLog.i("gdt payReport onPurchase - goodsName:" + goodsName + " -- goodsID:" + goodsID + " -- money:" + price);
                // As at checkout, goodsName is passed twice and the count is 1; the payment
                // channel is a fixed literal string.
                ActionUtils.onPurchase(goodsName, goodsName, goodsID, 1, "平台", "CNY", price, true);
            } else {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "payReport error", e);
        }
    }
}
