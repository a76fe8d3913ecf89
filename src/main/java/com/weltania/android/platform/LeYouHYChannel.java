/*
 * Adapts the host platform's channel interface to the NorriRia SDK: each platform request such as
 * init, login, role upload, payment, logout, exit or the floating window becomes a matching
 * NorriRiaManager call. The callbacks registered in onInit send SDK events back through the base
 * class success and failure methods. The login callback stores the user id, which the payment
 * signature later reads, so a payment before login signs an empty uid. Activity lifecycle,
 * permission, activity-result and configuration events arrive through the lifecycle listener
 * registered in the constructor and are passed to the SDK.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;

import java.util.Arrays;

/**
 * BRSDK渠道类,实现对BstSDK接口的对接
 */
public class LeYouHYChannel extends WeltaNiaChannel implements BRLifecycleListener {

    //渠道标识
    final static String FLAG = "bryf";
    final static String TAG = "示例游戏";

    /**
     * Set only by the login-success callback and never cleared here, so after a logout it still
     * holds the last logged-in user.
     */
    private String userId = "";

    public LeYouHYChannel() {
        super();
        //设置生命周期监听器
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    /**
     * 设置SDK渠道码
     *
     * @param sdkCode 传入的sdk码
     * @param sdkName 传入的sdk名
     */
    @Override
    protected void setSdkCode(String sdkCode, String sdkName) {
        // Ignores both arguments and always registers this channel's own flag, with "_sdk"
        // appended for the name.
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    /**
     * 初始化
     *
     * @param sdkState 游戏状态信息
     */
    @Override
    public void onInit(WeltaNiaState sdkState) {
        BRLogger.d("onInit...start...");

        BstLog.enable();

        // Every SDK outcome arrives through this callback object, so onLogin and onPayment report
        // nothing themselves on success; the window and view callbacks at the end are left empty.
        NorriRiaManager.getInstance().init(getActivity(), new GCallback() {

            @Override
            public void sdk_init_success() {
                BRLogger.d("");
                //初始化成功回调
                onInitSuccess();
            }

            @Override
            public void sdk_init_fail() {
                BRLogger.d("");
                //初始化失败回调
                onInitFailure("");
            }

            @Override
            public void sdk_login_success(String user_id) {
                BRLogger.d("%s", user_id);
                // Saved before notifying the base class so the id is ready for any payment
                // signature made from that notification onward.
                userId = user_id;
                //登录回调
                onLoginSuccess(user_id);
            }

            @Override
            public void sdk_login_fail(int code, String msg) {
                BRLogger.d("%d %s", code, msg);
                //登录回调
                onLoginFailure(msg);
            }

            @Override
            public void sdk_logout() {
                BRLogger.d("");
                //登出回调
                onLogoutSuccess();
            }

            // An account switch is reported to the platform as a logout, the same as sdk_logout.
            @Override
            public void relogin() {
                BRLogger.d("");
                //切换账号回调
                onLogoutSuccess();
            }

            @Override
            public void sdk_recharge_success(String s) {
                BRLogger.d("%s", s);
                //支付回调
                onPaymentSuccess();
            }

            @Override
            public void sdk_recharge_fail(int code, String msg) {
                BRLogger.d("%d %s", code, msg);
                //支付回调
                onPaymentFailure(msg);
            }

            @Override
            public void exit_app() {

            }

            @Override
            public void show_float_view(String s) {

            }

            @Override
            public void hide_sdk_loginwindow() {

            }

            @Override
            public void show_sdk_webview_width(int i) {

            }

            @Override
            public void show_sdk_webview() {

            }

            @Override
            public void close_sdk_rechargewindow() {

            }

            @Override
            public void js_create_order_success_callback(String s) {

            }
        });

        BRLogger.d("onInit....end....");
    }

    /**
     * 登录
     *
     * @param isCallback 是否需要回调
     */
    @Override
    public void onLogin(boolean isCallback) {
        BRLogger.d("onLogin...start...%s", String.valueOf(isCallback));

        NorriRiaManager.getInstance().SdkShowLogin();

        BRLogger.d("onLogin....end....");
    }

    /**
     * 提交角色信息
     *
     * @param sdkRole       角色信息,详情请看BRSdkRole
     * @param sdkState 游戏状态信息
     */
    @Override
    public void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(sdkRole));

        // The platform role is copied field by field into the SDK's role model; party role id and
        // profession id have no source and get fmtNull(null).
        GameRoleData roleData = new GameRoleData();

        roleData.setServerId(fmtNull(sdkRole.getServerId()));
        roleData.setServerName(fmtNull(sdkRole.getServerName()));
        roleData.setRoleId(fmtNull(sdkRole.getRoleId()));
        roleData.setRoleName(fmtNull(sdkRole.getRoleName()));
        roleData.setRoleLevel(fmtNull(sdkRole.getRoleLevel()));
        roleData.setRoleBalance(fmtNull(sdkRole.getBalance(), "0"));
        roleData.setPartyRoleId(fmtNull(null));
        roleData.setRolePower(fmtNull(sdkRole.getRolePower()));
        roleData.setVipLevel(fmtNull(sdkRole.getVipLevel()));
        // Any gender other than male or female, including null, maps to the third label.
        roleData.setRoleGender(sdkRole.getGender() == WeltaNiaRole.Gender.male ? "男" : sdkRole.getGender() == WeltaNiaRole.Gender.female ? "女" : "未知");
       roleData.setPartyName(fmtNull(sdkRole.getPartyName()));
        roleData.setProfessionId(fmtNull(null));
        roleData.setProfession(fmtNull(sdkRole.getProfession()));
       roleData.setFriendList("[]");

        // Only the online and offline events get their own labels; every other event falls through
        // to the level-up label.
        if (sdkRole.getRoleEvent() == WeltaNiaRole.Event.online) {
            roleData.setEventName("登录");
        } else if (sdkRole.getRoleEvent() == WeltaNiaRole.Event.offline) {
            roleData.setEventName("退出");
        } else {
            roleData.setEventName("升级");
        }

        // Failure is reported only when the upload call throws; success is not reported from here.
        try {
            NorriRiaManager.getInstance().SdkUploadGameRoleInfo(roleData);
        } catch (Throwable e) {
            e.printStackTrace();
            super.onUpRoleFailure(e);
        }

        BRLogger.d("onUpRole....end....");
    }

    /**
     * 渠道支付
     *
     * @param sdkPay 调用支付参数,详情请看BRSdkPay
     * @param sdkState 游戏状态信息
     */
    @Override
    public void onPayment(WeltaNiaState sdkState, WeltaNiaPay sdkPay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(sdkPay));

        GameRoleData roleData = new GameRoleData();

        roleData.setServerId(fmtNull(sdkPay.getServerId()));
        roleData.setServerName(fmtNull(sdkPay.getServerName()));
        roleData.setRoleId(fmtNull(sdkPay.getRoleId()));
        roleData.setRoleName(fmtNull(sdkPay.getRoleName()));
        roleData.setRoleLevel(fmtNull(sdkPay.getRoleLevel()));
        roleData.setRoleBalance(fmtNull(sdkPay.getBalance(), "0"));
        roleData.setPartyRoleId(fmtNull(null));
        roleData.setRolePower(fmtNull(sdkPay.getRolePower()));
        roleData.setVipLevel(fmtNull(sdkPay.getVipLevel()));
        roleData.setRoleGender(sdkPay.getGender() == WeltaNiaRole.Gender.male ? "男" : sdkPay.getGender() == WeltaNiaRole.Gender.female ? "女" : "未知");
        roleData.setPartyName(fmtNull(sdkPay.getPartyName()));
        roleData.setProfessionId(fmtNull(null));
        roleData.setProfession(fmtNull(sdkPay.getProfession()));
       roleData.setFriendList("[]");
        // Payment reuses the role fields from the pay object, with a fixed event name of "0"
        // instead of a role event label.
        roleData.setEventName("0");

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(sdkPay.getOrderNum());    //订单号，唯一确定
        // The product price is divided by 100 to give yuan as a double, so a price of 648 becomes
        // 6.48; a price that BRUtils.fmtInt cannot turn into a number yields whatever value fmtInt
        // returns.
        orderInfo.setAmount(BRUtils.fmtInt(sdkPay.getProductPrice()) / 100.0);          //商品价格，以元为单位
        orderInfo.setCount(BRUtils.fmtInt(sdkPay.getProductCount()));         // 购买商品个数
        orderInfo.setGoodsID(fmtNull(sdkPay.getProductId()));      // 购买商品ID
        orderInfo.setGoodsName(fmtNull(sdkPay.getCurrencyName()));      // 购买商品名称
        orderInfo.setGoodsDesc(fmtNull(sdkPay.getProductDesc()));                // 商品描述
        // The order number is sent both as the CP order id and as the pass-through extras.
        orderInfo.setExtrasParams(fmtNull(sdkPay.getOrderNum()));                // 透传参数
        // The same timestamp string goes to the SDK and into the signature, so the two must not be
        // taken separately.
        String timestamp = "" + System.currentTimeMillis();

        try {
            // If building the signature or showing the recharge window throws, the platform gets a
            // payment failure at once; otherwise the result comes back through the recharge
            // callbacks.
            NorriRiaManager.getInstance().SdkShowRecharge(roleData, orderInfo, timestamp, generationPaySign(roleData,orderInfo,timestamp));
        } catch (Throwable e) {
            e.printStackTrace();
            super.onPaymentFailure(e);
        }

        BRLogger.d("onPayment....end....");
    }

    /**
     * Builds the payment signature from a fixed parameter string with the "HZPayKey" param
     * appended, then passes it to BRUtils.getLongMd5.
     */
    private String generationPaySign(GameRoleData data, OrderInfo order, String timestamp) {
        String key = (String) getParams("HZPayKey", "");
        // The key follows the last field directly with no separator, and the fields stay in this
        // fixed alphabetical order that the receiving side must also use.
        String md5 = "amount={amount}&app_id={app_id}&cporder={cporder}&timestamp={timestamp}&uid={uid}" + key;
        // The yuan amount is turned back into whole cents with Math.round, so 6.48 gives 648 and
        // rounding absorbs any floating-point drift from the earlier division.
        md5 = md5.replace("{amount}", Math.round(order.getAmount() * 100) + "")
                .replace("{app_id}", getMetaData("app_id", ""))
                .replace("{cporder}", order.getCpOrderID())
                .replace("{timestamp}", timestamp)
                .replace("{uid}", userId);
        return BRUtils.getLongMd5(md5);
    }

    /**
     * 登出
     *
     * @param sdkState 游戏状态信息
     */
    @Override
    public void onLogout(WeltaNiaState sdkState) {
        BRLogger.d("onLogout...start...");

        NorriRiaManager.getInstance().SdkLogout();

        BRLogger.d("onLogout....end....");
    }

    /**
     * 退出游戏
     */
    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");

        NorriRiaManager.getInstance().onBackPressed();

        BRLogger.d("onExit....end....");
    }

    /**
     * 悬浮窗
     *
     * @param isShow 是否显示
     */
    @Override
    public void onFloating(boolean isShow) {
        BRLogger.d("onFloating...start...%s", String.valueOf(isShow));

        NorriRiaManager.getInstance().showFloat(isShow);
    }

    /**
     * 生命周期监听器 : onActivityCreated
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);

        NorriRiaManager.getInstance().onCreate(activity);
    }

    /**
     * 生命周期监听器 : onActivityStarted
     */
    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);

        // Each start also fires the SDK's onRestart first, including the very first start after
        // creation.
        NorriRiaManager.getInstance().onRestart();
        NorriRiaManager.getInstance().onStart();
    }

    /**
     * 生命周期监听器 : onActivityResumed
     */
    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);

        NorriRiaManager.getInstance().onResume();
    }

    /**
     * 生命周期监听器 : onActivityPaused
     */
    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);

        NorriRiaManager.getInstance().onPause();
    }

    /**
     * 生命周期监听器 : onActivityStopped
     */
    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);

        NorriRiaManager.getInstance().onStop();
    }

    /**
     * 生命周期监听器 : onActivitySaveInstanceState
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Only logged; saved state is not passed to the SDK.
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    /**
     * 生命周期监听器 : onActivityDestroyed
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);

        NorriRiaManager.getInstance().onDestroy();
    }

    /**
     * 生命周期监听器 : onRequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));

        NorriRiaManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 生命周期监听器 : onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);

        NorriRiaManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onConfiguration变更
     *
     * @param configuration
     */
    @Override
    public void onConfiguration(Configuration configuration) {
        BRLogger.d("onConfiguration...start...%s", configuration);

        // Configuration changes are forwarded through the SDK's activity configuration hook.
        NorriRiaManager.getInstance().onActivityConfigurationChanged(configuration);
    }
}
