/*
 * Sends registration and successful purchase events through ConvertReportHelper. Setup happens in
 * activate, because init is empty. activate builds a BDConvertConfig whose lifecycle callback sets
 * the inherited isInit flag only in onInitSuccess. isInit therefore becomes true whenever
 * BDConvert reports success, which may come after activate returns, and reports made before then
 * just log. The other callbacks only log. Login, role and order reports send nothing.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Juliang extends BasePlugin {

    public Juliang(SDKParams sdkParams) {
        super(sdkParams);
    }

    @Override
    public void init(Application application) {

    }


    @Override
    public void activate(Activity context) {
        super.activate(context);
        try {
            // A missing class throws ClassNotFoundException, caught below, so setup is skipped and
            // isInit stays false.
            Class<?> configCls = Class.forName("com.bytedance.ads.convert.config.BDConvertConfig");
            if (configCls == null) {
                return;
            }
            Class<?> convertCls = Class.forName("com.bytedance.ads.convert.BDConvert");
            if (convertCls == null) {
                return;
            }
            BstLog.e(TAG, "BDConvert start init");
            BDConvertConfig config = new BDConvertConfig();
            // SDK logging follows the debug mode of BstLog.
            config.setEnableLog(BstLog.getDebugMode());
            config.setLifecycleCallback(new BDConvertLifecycleCallback() {
                @Override
                public void onInitSuccess() {
                    BstLog.e(TAG, "onInitSuccess");
                    // The only place isInit is set, so reports depend on this callback having run.
                    isInit = true;
                }

                @Override
                public void onInitFailure(int i, Throwable throwable) {
                    BstLog.e(TAG, "onInitFailure: " + i, throwable);
                }

                @Override
                public void onEventSendSuccess(String tag, String params) {
                    BstLog.e(TAG, "onEventSendSuccess: " + tag + "-" + params);
                }

                @Override
                public void onEventSendFailure(String tag, int i, String params, Throwable throwable) {
                    BstLog.e(TAG, "onEventSendFailure: " + tag + "-" + i + " " + params, throwable);
                }

                @Override
                public void onOtherError(int type, Throwable throwable) {
                    BstLog.e(TAG, "onOtherError: " + type, throwable);
                }
            });
            // The same Activity is passed as both the first and the third argument.
            BDConvert.INSTANCE.init(context, config, context);
        } catch (ClassNotFoundException e) {
            BstLog.e(TAG, "AppLog init error", e);
        } catch (Exception e) {
            BstLog.e(TAG, "AppLog init error", e);
        }
    }

    @Override
    public void registerReport(String userName, String userId) {
        try {
            if (isInit) {
                BstLog.e(TAG, "douyin_reg onEventRegister:" + userId);
                // Sends userId, not userName, with success true.
                ConvertReportHelper.onEventRegister(userId, true);
            } else {
                BstLog.e(TAG, "The registerReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin_reg error", e);
        }
    }

    @Override
    public void loginReport(String userName) {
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
                // Failed payments are dropped before any SDK call.
                if (!paySuc) {
                    return;
                }
                BstLog.i(TAG, "onPay -- onEventRegister goodsName：" + goodsName+" -- amount："+amount);
                // Rounds the amount half up to a whole number through its decimal string, e.g. 6.5
                // gives 7 and 6.4 gives 6. Going through the string keeps the printed value, so
                // 2.5 rounds as written rather than from its binary expansion.
                int  money = new BigDecimal(amount + "").setScale(0, RoundingMode.HALF_UP).intValue();
                BstLog.i(TAG, "onPay -- onEventRegister goodsName：" + goodsName+" -- money："+money);
                // Amounts that round to 0, e.g. 0.4, are not reported.
                if(money>0){
                    // goodsName is passed twice, the count is 1, serverId follows the count and
                    // the currency is "¥".
                    ConvertReportHelper.onEventPurchase(goodsName, goodsName, goodsID, 1, serverId, "¥",true, money);
                }
            } else {
                BstLog.e(TAG, "The payReport event requires the sdk to be initialized first");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "douyin_reg error", e);
        }
    }
}
