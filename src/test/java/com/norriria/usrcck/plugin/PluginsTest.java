/*
 * Robolectric tests that check each plugin by the log lines written under the tags of the SDKs it
 * calls, read back through ShadowLog. Some tests build a plugin directly with params(); others go
 * through the PluginManager singleton, which loads its plugin from the bst_params.json in the test
 * assets. Some tests call PluginManager.init first because a plugin reads values such as the
 * promote id from it. Several tests make a call before init or activate and expect it to leave no
 * line.
 */
package com.norriria.usrcck.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.channel.Baidu;
import com.norriria.usrcck.plugin.channel.GDT;
import com.norriria.usrcck.plugin.channel.Juliang;
import com.norriria.usrcck.plugin.channel.Kuaishou;
import com.norriria.usrcck.plugin.channel.Xiaoshoubing;
import com.norriria.usrcck.units.BstLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void enableLog() {
        // debugMode is static and stays on once set, so every test runs with it on.
        BstLog.enable();
    }

    static List<String> logs(String tag) {
        // Messages logged under one tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The plugin's params as PluginManager fills them from bst_params.json. */
    private static SDKParams params(String tag, String appId, String appKey) {
        SDKParams params = new SDKParams();
        params.tag = tag;
        params.appId = appId;
        // A fixed name, which appears in Kuaishou's init line; expand stays null.
        params.appName = "示例游戏";
        params.appKey = appKey;
        return params;
    }

    private static Activity activity() {
        // setup runs create, start and resume, so the activity is running when it is handed to
        // activate.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void managerMakesThePluginTheShippedConfigNamesAndPassesEventsOn() {
        PluginManager manager = PluginManager.getInstance();
        manager.init(app);
        manager.registerReport("player", "10001");
        manager.loginReport("player");
        manager.createOrderReport("o1", "gem60", "钻石", "3", 6, "CNY", "10001");

        // The tag, app id, app key and channel id all come from bst_params.json, not from
        // params().
        assertEquals("gdt", manager.getTag());
        assertEquals(List.of("init appId=1110001 appKey=gdt-app-key type=CHANNEL_TENCENT channelId=2001",
                "onRegister default true", "onLogin default true", "onCheckout 钻石 钻石 gem60 1 CNY true"), logs("GDTAction"));
    }

    @Test
    public void payReportScalesByPercentAndDropsAmountsUnderTheThreshold() {
        PluginManager manager = PluginManager.getInstance();
        manager.init(app);
        manager.payReport(true, "o1", "gem", "钻石", "3", 0.5, "10001", "CNY");
        // Sets bst_percent to 50 in the app's meta-data after the first payment has been made.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("bst_percent", "50");
        manager.payReport(true, "o2", "gem", "钻石", "3", 6, "10001", "CNY");
        manager.payReport(true, "o3", "gem", "钻石", "3", 1.5, "10001", "CNY");

        // Only o2 is logged: 6 yuan is 600 fen, halved by bst_percent 50 to 300. 1.5 yuan halves
        // to 75 fen and is dropped, and the 0.5 payment made before the percent was set is dropped
        // too.
        assertEquals(List.of("onPurchase 钻石 钻石 gem 1 平台 CNY 300 true"),
                logs("GDTAction").stream().filter(log -> log.startsWith("onPurchase")).collect(Collectors.toList()));
    }

    @Test
    public void baiduReportsOnlyAfterInitAndPaidAmountsInRoundedFen() {
        // An app id that is not a number must leave this instance uninitialised, so its
        // registerReport logs nothing and only one REGISTER line appears.
        Baidu broken = new Baidu(params("Baidu", "not-a-number", "key"));
        broken.init(app);
        broken.registerReport("player", "10001");
        Baidu baidu = new Baidu(params("Baidu", "12345", "key"));
        baidu.init(app);
        baidu.registerReport("player", "10001");
        baidu.payReport(false, "o1", "gem", "钻石", "3", 0.29, "r1", "s1");
        // The failed payment leaves no line. 0.29 yuan shows as 29 fen only because it is rounded,
        // since 0.29 * 100 is just under 29.
        baidu.payReport(true, "o2", "gem", "钻石", "3", 0.29, "r1", "s1");

        assertEquals(List.of("setPrintLog true", "init appId=12345 appKey=key", "setActivateInterval 7",
                "logAction REGISTER", "logAction PURCHASE {\"purchase_money\":29}"), logs("BaiduAction"));
    }

    @Test
    public void gdtReportsAfterInitRolesByEventNameAndEveryPayment() {
        PluginManager.getInstance().init(app);
        GDT gdt = new GDT(params("gdt", "1110001", "key"));
        // This report comes before init and is expected to leave no line.
        gdt.roleInfoReport(new ProxyRole("升级", "5", "hero", "r1"));
        gdt.init(app);
        gdt.roleInfoReport(new ProxyRole("升级", "5", "hero", "r1"));
        gdt.roleInfoReport(new ProxyRole("创建角色", "1", "hero", "r1"));
        gdt.roleInfoReport(new ProxyRole("登录", "5", "hero", "r1"));
        // Expected to be logged although paySuc is false; 0.29 yuan shows as 29.
        gdt.payReport(false, "o1", "gem", "钻石", "3", 0.29, "r1", "s1");

        // The first init line comes from PluginManager's own plugin and the second from this
        // instance with appKey key; "登录" adds nothing.
        assertEquals(List.of("init appId=1110001 appKey=gdt-app-key type=CHANNEL_TENCENT channelId=2001",
                "init appId=1110001 appKey=key type=CHANNEL_TENCENT channelId=2001", "onUpdateLevel 5",
                "onCreateRole hero", "onPurchase 钻石 钻石 gem 1 平台 CNY 29 true"), logs("GDTAction"));
    }

    @Test
    public void juliangStartsOnActivateAndReportsPaidAmountsInRoundedYuan() {
        Juliang juliang = new Juliang(params("Juliang", "1", "key"));
        juliang.init(app);
        // Made before activate, so no onEventRegister line is expected for it.
        juliang.registerReport("player", "10001");
        juliang.activate(activity());
        juliang.registerReport("player", "10001");
        juliang.payReport(true, "o1", "gem", "钻石", "3", 6.5, "r1", "CNY");
        // 6.5 is logged as 7, while 0.4 and the failed payment leave no line.
        juliang.payReport(true, "o2", "gem", "钻石", "3", 0.4, "r1", "CNY");
        juliang.payReport(false, "o3", "gem", "钻石", "3", 6, "r1", "CNY");

        assertEquals(List.of("init enableLog=true", "onEventRegister 10001 true",
                "onEventPurchase 钻石 钻石 gem 1 CNY ¥ true 7"), logs("BDConvert"));
    }

    @Test
    public void kuaishouSendsThePromoteIdAsChannelAndTellsRoleCreationFromLevelUp() {
        // Kuaishou takes its channel from PluginManager's promote id, so the manager is
        // initialised first; the expected channel 2001 matches the GDT channelId from the config.
        PluginManager.getInstance().init(app);
        Kuaishou kuaishou = new Kuaishou(params("Kuaishou", "ks1", "key"));
        kuaishou.activate(activity());
        kuaishou.roleInfoReport(new ProxyRole("创建角色", "1", "hero", "r1"));
        kuaishou.roleInfoReport(new ProxyRole("升级", "7", "hero", "r1"));
        // The amount reaches the SDK in yuan and unrounded, as onPay 6.5.
        kuaishou.payReport(true, "o1", "gem", "钻石", "3", 6.5, "r1", "CNY");

        assertEquals(List.of("init appId=ks1 appName=示例游戏 channel=2001 debug=true", "onGameCreateRole r1",
                "onGameUpgradeRole 7", "onPay 6.5"), logs("TurboAgent"));
    }

    @Test
    public void xiaoshoubingSignsInThroughTheDouyinSdkOnceInit() {
        Xiaoshoubing xiaoshoubing = new Xiaoshoubing(params("douyinxsb", "dy1", ""));
        List<Object> results = new ArrayList<>();
        // "" + null gives "null", which is how the failing first login shows in results.
        OnLoginCallback callback = (success, openid, token) -> results.addAll(List.of(success, "" + openid, "" + token));
        // Before init this login fails at once with false, null, null.
        xiaoshoubing.login(callback);
        xiaoshoubing.init(app);
        xiaoshoubing.activate(activity());
        xiaoshoubing.login(callback);
        xiaoshoubing.registerReport("player", "10001");
        xiaoshoubing.payReport(true, "o1", "gem", "钻石", "3", 6, "r1", "CNY");
        xiaoshoubing.logout();

        // The first four entries are the failed login and the success flag of the second login.
        assertEquals(List.of(false, "null", "null", true), results.subList(0, 4));
        String openid = (String) results.get(4);
        assertTrue(openid.startsWith("dy_"));
        assertFalse(((String) results.get(5)).isEmpty());
        // Register carries the user id 10001, and logout carries the same openid as login.
        assertEquals(List.of("init appId=dy1", "login openid=" + openid, "onRegister userId=10001",
                "onPurchase goodsName=钻石 goodsId=gem amount=6.0", "logout openid=" + openid), logs("DouyinGameSdk"));
    }
}
