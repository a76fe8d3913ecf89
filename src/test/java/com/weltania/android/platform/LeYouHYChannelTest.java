/*
 * End-to-end Robolectric tests that drive LeYouHYChannel against an SdkServer listening on the
 * address in bst_params.json. The platform's results are read from the WeltaNiaChannel log tag.
 * Each test attaches the channel to a fresh activity, sets the activity up and initialises the
 * channel, so PluginManager starts its configured GDT plugin. Server replies arrive on a worker
 * thread and are posted to the main looper, so awaitResult idles that looper until the expected
 * line appears. The server is shared by all tests, which is why accounts and order numbers carry a
 * random UUID.
 */
package com.weltania.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norriria.proxy.ProxyRole;
import com.norriria.server.SdkServer;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.plugin.channel.Xiaoshoubing;
import com.norriria.usrcck.util.AssetsUtils;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/** Each channel call, from the platform's call through NorriRiaManager and PluginManager to the plugin. */
@RunWith(RobolectricTestRunner.class)
public class LeYouHYChannelTest {
    private static final String APP_ID = "880001";
    private static final String PAY_KEY = "pay-key";
    /**
     * Started once and kept in a static field, so its accounts and paid orders persist from test
     * to test.
     */
    private static SdkServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A mutable copy, so a test can swap HZPayKey after setup and have later payments signed with
     * it.
     */
    private final Map<String, Object> params = new HashMap<>(Map.of("HZPayKey", PAY_KEY, "sdkCode", "weltania"));
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
    private final LeYouHYChannel channel = new LeYouHYChannel();

    @Before
    public void startPlatform() throws Exception {
        if (server == null) {
            String address = new JSONObject(AssetsUtils.readAssetsString(app, "bst_params.json")).getString("server");
            server = new SdkServer(address, APP_ID, PAY_KEY);
        }
        // The channel is attached before the activity is set up, then initialised once the
        // activity is running.
        channel.attach(controller.get(), params);
        controller.setup();
        channel.onInit(new WeltaNiaState());
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until the platform has been given a result starting with prefix. */
    static String awaitResult(String prefix) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give a request about five seconds to finish; each round
        // first idles the main looper so posted replies reach the channel.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : logs("WeltaNiaChannel")) {
                if (result.startsWith(prefix)) {
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result " + prefix + " in " + logs("WeltaNiaChannel"));
    }

    /** Types into the login window as the player does and taps login. */
    static Dialog typeLogin(LeYouHYChannel channel, String account, String password) {
        channel.onLogin(true);
        Dialog window = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the LinearLayout built by SdkShowLogin, whose children
        // are the account field, the password field and the login button in that order.
        LinearLayout form = (LinearLayout) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        // The click runs synchronously: either the empty-field toast shows or the login request
        // starts.
        form.getChildAt(2).performClick();
        return window;
    }

    private String login() throws InterruptedException {
        typeLogin(channel, "player-" + UUID.randomUUID(), "secret");
        // What follows the prefix is the uid the server returned.
        return awaitResult("onLoginSuccess ").substring("onLoginSuccess ".length());
    }

    private void pay(String order, String priceInFen) {
        // The price is given in fen, as a string.
        channel.onPayment(new WeltaNiaState(), new Gson().fromJson("{orderNum:'" + order + "',productPrice:'" + priceInFen
                + "',productCount:'1',productId:'gem',currencyName:'钻石',roleLevel:'3'}", WeltaNiaPay.class));
    }

    private static void usePlugin(String tag, BasePlugin plugin) throws Exception {
        // Overwrites PluginManager's private tag and plugin fields on the singleton by reflection,
        // so the next call uses the given plugin.
        for (Map.Entry<String, Object> field : Map.of("tag", tag, "plugin", plugin).entrySet()) {
            Field declared = PluginManager.class.getDeclaredField(field.getKey());
            declared.setAccessible(true);
            declared.set(PluginManager.getInstance(), field.getValue());
        }
    }

    @Test
    public void initStartsThePluginUnderTheChannelsOwnSdkCode() {
        // The code logged is the channel's own, not the "weltania" sdkCode in params.
        assertEquals(List.of("setSdkCode bryf bryf_sdk", "onInitSuccess"), logs("WeltaNiaChannel"));
        // The first GDT line shows that PluginManager started the plugin named in the config.
        assertEquals("init appId=1110001 appKey=gdt-app-key type=CHANNEL_TENCENT channelId=2001", logs("GDTAction").get(0));
    }

    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // AssetsUtils opens bst_params.json through getAssets, so throwing here makes the
            // config unreadable and init report failure.
            throw new IllegalStateException("no assets");
        }
    }

    @Test
    public void initFailsWhenTheConfigCannotBeRead() {
        LeYouHYChannel other = new LeYouHYChannel();
        other.attach(Robolectric.buildActivity(NoConfigActivity.class).get(), params);
        other.onInit(new WeltaNiaState());
        // The failure line is the last one logged and carries nothing after the space.
        assertEquals("onInitFailure ", logs("WeltaNiaChannel").get(logs("WeltaNiaChannel").size() - 1));
    }

    @Test
    public void loginRegistersANewAccountAndReportsEachLogin() throws Exception {
        Dialog window = typeLogin(channel, "alice-" + UUID.randomUUID(), "secret");
        assertTrue(awaitResult("onLoginSuccess ").matches("onLoginSuccess \\d+"));
        // The window is dismissed only after the server accepts the login.
        assertFalse(window.isShowing());
        // Index 0 is the GDT init line; a new account gives a register line before the login line.
        assertEquals(List.of("onRegister default true", "onLogin default true"), logs("GDTAction").subList(1, 3));
    }

    @Test
    public void loginWindowRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        Dialog window = typeLogin(channel, "bob", "");
        // An empty password is caught before any request is made, and the window stays open.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());
        String account = "bob-" + UUID.randomUUID();
        typeLogin(channel, account, "right");
        awaitResult("onLoginSuccess ");
        // The same account with another password gets a nonzero code, and the server's msg is
        // passed on as the failure text.
        typeLogin(channel, account, "wrong");
        assertEquals("onLoginFailure wrong password", awaitResult("onLoginFailure"));
    }

    @Test
    public void douyinPluginSignsThePlayerInInsteadOfTheWindow() throws Exception {
        // Only the tag is set, so appId stays null.
        SDKParams sdkParams = new SDKParams();
        sdkParams.tag = PluginManager.Tag.xiaoshoubing;
        Xiaoshoubing xiaoshoubing = new Xiaoshoubing(sdkParams);
        xiaoshoubing.init(app);
        xiaoshoubing.activate(controller.get());
        // Swapping the manager's plugin makes SdkShowLogin take the plugin path.
        usePlugin(PluginManager.Tag.xiaoshoubing, xiaoshoubing);
        channel.onLogin(true);
        assertTrue(awaitResult("onLoginSuccess ").matches("onLoginSuccess \\d+"));
        // No login window is created on this path.
        assertNull(ShadowDialog.getLatestDialog());
        // The third Douyin line, after init and login, is a register: the openid was a new
        // account, so the registration was reported.
        assertTrue(logs("DouyinGameSdk").get(2).startsWith("onRegister userId="));
    }

    @Test
    public void roleUploadReportsTheRoleToThePlugin() throws Exception {
        login();
        // roleEvent 'levelUp' must reach GDT as a level update, which shows as the last GDT line.
        channel.onUpRole(new WeltaNiaState(), new Gson().fromJson(
                "{roleId:'r1',roleName:'hero',roleLevel:'12',roleEvent:'levelUp',gender:'male'}", WeltaNiaRole.class));
        assertEquals("onUpdateLevel 12", logs("GDTAction").get(logs("GDTAction").size() - 1));
    }

    @Test
    public void paymentIsRefusedWhenUnpaidOrBadlySigned() throws Exception {
        login();
        // The server has not marked this order paid, so it answers unpaid.
        pay("order-" + UUID.randomUUID(), "29");
        assertEquals("onPaymentFailure unpaid", awaitResult("onPaymentFailure"));
        // The channel now signs with a key the server does not hold, so the next payment fails as
        // bad sign.
        params.put("HZPayKey", "not-the-key");
        // Clearing the log stops awaitResult from returning the earlier unpaid failure and leaves
        // only this payment's GDT lines.
        ShadowLog.clear();
        pay("order-" + UUID.randomUUID(), "600");
        assertEquals("onPaymentFailure bad sign", awaitResult("onPaymentFailure"));
        // The order is reported at checkout, but with the payment refused there is no purchase
        // line.
        assertEquals(List.of("onCheckout 钻石 钻石 gem 1 CNY true"), logs("GDTAction"));
    }

    @Test
    public void paidOrderIsReportedToThePlugin() throws Exception {
        login();
        String order = "order-" + UUID.randomUUID();
        // Marking the order paid first lets the server answer code 0.
        server.markPaid(order);
        pay(order, "600");
        awaitResult("onPaymentSuccess");
        // GDT logs the 6-yuan order as 600.
        assertEquals("onPurchase 钻石 钻石 gem 1 平台 CNY 600 true", logs("GDTAction").get(logs("GDTAction").size() - 1));
    }

    @Test
    public void logoutAndExitReachThePlatform() {
        channel.onLogout(new WeltaNiaState());
        // Logout reaches the platform right away, after the two init lines.
        assertEquals("onLogoutSuccess", logs("WeltaNiaChannel").get(2));
        channel.onExit();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so it is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        channel.onExit();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button finishes the activity.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void floatButtonSwitchesAccount() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        channel.onFloating(true);
        // The content view starts empty, so the float button is its first child.
        View button = content.getChildAt(0);
        button.performClick();
        // The float button's click signs out, and the platform logs that as a logout success.
        assertEquals(List.of("setSdkCode bryf bryf_sdk", "onInitSuccess", "onLogoutSuccess"), logs("WeltaNiaChannel"));
        channel.onFloating(false);
        // Hiding the float removes the button again.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void activityLifecycleReachesThePlugin() throws Exception {
        List<String> calls = new ArrayList<>();
        // A plugin that records lifecycle calls; its reporting methods do nothing.
        usePlugin("recorder", new BasePlugin(new SDKParams()) {
            public void init(Application application) { }
            public void registerReport(String nickName, String sex) { }
            public void loginReport(String nickName) { }
            public void roleInfoReport(ProxyRole role) { }
            public void payReport(boolean paid, String o, String g, String n, String l, double a, String u, String c) { }
            public void createOrderReport(String o, String g, String n, String l, double a, String c, String u) { }
            public void onCreate(Activity activity) { calls.add("create"); }
            public void onRestart() { calls.add("restart"); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
        });
        controller.pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();
        // The first activity's pause, stop and destroy come first, followed by the new activity's
        // calls in this order.
        assertEquals(List.of("pause", "stop", "destroy", "create", "restart", "start", "resume"), calls);
    }
}
