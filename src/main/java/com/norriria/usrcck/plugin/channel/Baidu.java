/*
 * Sends register, login and successful purchase events to BaiduAction once init has set the
 * inherited isInit flag from the numeric appId and the appKey in sdkParams. init runs against the
 * Application, and activate only grants privacy status, so it must come after init to have any
 * effect. Each report that sends anything checks isInit first and only logs while it is false.
 * Exceptions inside a report are logged and swallowed, so a failed report never reaches the
 * caller. roleInfoReport and createOrderReport send nothing.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;

import org.json.JSONObject;

public class Baidu extends BasePlugin {


    public Baidu(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application application) {
        try {
            Class<?> cls = Class.forName("com.baidu.mobads.action.BaiduAction");
            if (cls == null) {
                return;
            }
            BstLog.e(TAG, "initBaiduSDK init");
            // appId must hold a decimal long; a null or non-numeric value throws
            // NumberFormatException, which the Throwable catch logs, and isInit stays false.
            long baiduId = Long.parseLong(sdkParams.appId);
            String appKey = sdkParams.appKey;
            // A zero id or a null or empty key stops before any SDK call, so isInit stays false
            // and every later report only logs.
            if (baiduId == 0L || TextUtils.isEmpty(appKey)) {
                BstLog.e(TAG, "initBaiduSDK sdk appid and appkey is null");
                return;
            }
            BaiduAction.setPrintLog(BstLog.getDebugMode());
            BaiduAction.init(application, baiduId, appKey);
            BaiduAction.setActivateInterval(application, 7);
            // Set last, so it is true only when all three SDK calls above returned without
            // throwing.
            isInit = true;
        } catch (UnsatisfiedLinkError | SecurityException | ClassNotFoundException e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        } catch (Throwable e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        }
    }

    @Override
    public void activate(Activity context) {
        super.activate(context);
        try {
            // setPrivacyStatus(1) is sent only after a successful init; calling activate before
            // init just logs.
            if (isInit) {
                BaiduAction.setPrivacyStatus(1);
            } else {
                BstLog.e(TAG, "The activation event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
        }
    }

    @Override
    public void registerReport(String userName, String userId) {
        try {
            if (isInit) {
                BstLog.e(TAG, "registerReport");
                BaiduAction.logAction("REGISTER");
            } else {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "baiduRegist error", e);
        }
    }

    @Override
    public void loginReport(String userName) {
        try {
            if (isInit) {
                BstLog.e(TAG, "loginReport");
                BaiduAction.logAction("LOGIN");
            } else {
                BstLog.e(TAG, "The loginReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "baiduLogin error", e);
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
                BstLog.e(TAG, "baiduPay amount:" + amount + " isSuccess:" + paySuc);
                // Failed payments are logged above but never sent.
                if (!paySuc) {
                    return;
                }
                //将最小单位为元的充值金额转化为分，再转为int类型
                // Rounded, not cast: 0.29 * 100 is 28.999999999999996 as a double.
                int price = (int) Math.round(amount * 100);
                BstLog.e(TAG, "baiduPay price:" + price);
                JSONObject object = new JSONObject();
                // purchase_money is the amount in hundredths as an int, e.g. 6.0 becomes 600 and
                // 0.29 becomes 29.
                object.put("purchase_money", price);
                BaiduAction.logAction("PURCHASE", object);
            } else {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "baiduPay error", e);
        }
    }
}
