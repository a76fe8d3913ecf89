/*
 * Connects a game to its account and payment server and to one configured plugin. init reads the
 * server address and starts PluginManager. Login, role upload and payment each post a form to that
 * server from a worker thread, then act on the JSON reply on the main thread. A reply counts as
 * success only when its code is 0. The uid it returns is kept in one shared field, which role
 * upload and payment send back and which logout and the float button clear. init must run before
 * the other calls, since they use the activity, callback and server it sets.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * SDK 入口: 初始化插件, 登录, 角色上报, 支付, 登出, 退出确认, 悬浮按钮, 生命周期。
 * 账号与支付由 bst_params.json 里 server 指向的后台完成, 请求在子线程, 结果回到主线程。
 */
public class NorriRiaManager {
    private static final String TAG = "NorriRiaManager";
    private static final String CURRENCY = "CNY";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static NorriRiaManager manager;

    private Activity activity;
    private GCallback callback;
    private String server;
    /**
     * Empty until a login succeeds and reset to empty by signOut, so requests made while logged
     * out send uid as an empty string.
     */
    private String uid = "";
    private Button floatButton;

    /**
     * Called on the main thread with the parsed reply, or with a reply holding only msg when the
     * request failed.
     */
    private interface Response {
        void onResponse(JSONObject answer);
    }

    private NorriRiaManager() {

    }

    public static NorriRiaManager getInstance() {
        if (manager == null) {
            synchronized (NorriRiaManager.class) {
                if (manager == null) {
                    manager = new NorriRiaManager();
                }
            }
        }
        return manager;
    }

    public void init(Activity activity, GCallback callback) {
        this.activity = activity;
        this.callback = callback;
        try {
            // optString gives an empty string when the key is missing, and a missing asset or bad
            // JSON lands in the catch; both cases end in sdk_init_fail below.
            server = new JSONObject(AssetsUtils.readAssetsString(activity, "bst_params.json")).optString("server");
        } catch (Exception e) {
            BstLog.e(TAG, "init error", e);
            server = null;
        }
        if (TextUtils.isEmpty(server)) {
            callback.sdk_init_fail();
            return;
        }
        // Plugins are started only once the server address is known, first with the Application
        // and then with the activity.
        PluginManager.getInstance().init(activity.getApplication());
        PluginManager.getInstance().activate(activity);
        callback.sdk_init_success();
    }

    /**
     * 登录: 抖音小手柄由插件登录, 其他渠道弹出账号密码登录窗口
     */
    public void SdkShowLogin() {
        // The constant is on the left, so a null plugin tag simply takes the window path.
        if (PluginManager.Tag.xiaoshoubing.equals(PluginManager.getInstance().getTag())) {
            PluginManager.getInstance().login((success, openid, token) -> {
                if (success) {
                    Map<String, String> params = new HashMap<>();
                    params.put("openid", openid);
                    params.put("token", token);
                    // The openid serves as the account name for the plugin reports in signIn. No
                    // window is passed, so hide_sdk_loginwindow is not called on this path.
                    signIn(params, openid, null);
                } else {
                    callback.sdk_login_fail(-1, "plugin login failed");
                }
            });
            return;
        }
        // The form holds the account field, the password field and the button in that order, and
        // the channel test finds them by that index.
        Dialog window = new Dialog(activity);
        EditText account = new EditText(activity);
        account.setHint("账号");
        EditText password = new EditText(activity);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(activity);
        login.setText("登录");
        login.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            // Only the account is trimmed, so an account of spaces counts as empty while a
            // password of spaces is sent.
            params.put("account", account.getText().toString().trim());
            params.put("password", password.getText().toString());
            // True when either field is empty; the window stays open and nothing is sent.
            if (params.containsValue("")) {
                Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            } else {
                // The window is handed on so that it is dismissed only after the server accepts
                // the login; on failure it stays open for another try.
                signIn(params, params.get("account"), window);
            }
        });
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(account);
        form.addView(password);
        form.addView(login);
        window.setTitle("登录");
        window.setContentView(form);
        window.show();
    }

    private void signIn(Map<String, String> params, String account, Dialog window) {
        request("/login", params, answer -> {
            // A reply without code, including the one request builds after a network error, is
            // read as -1 and reported as a login failure.
            if (answer.optInt("code", -1) != 0) {
                callback.sdk_login_fail(answer.optInt("code", -1), answer.optString("msg"));
                return;
            }
            uid = answer.optString("uid");
            if (window != null) {
                window.dismiss();
                callback.hide_sdk_loginwindow();
            }
            PluginManager plugins = PluginManager.getInstance();
            // registerReport runs before loginReport, so a first login produces both reports in
            // that order.
            if (answer.optBoolean("isNew")) {
                plugins.registerReport(account, uid);
            }
            plugins.loginReport(account);
            // The plugin gets the whole reply as text before the game hears of the success.
            plugins.loginResult(answer.toString());
            callback.sdk_login_success(uid);
        });
    }

    public void SdkUploadGameRoleInfo(GameRoleData role) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // Gson writes every non-null field of GameRoleData, including the ones without getters;
        // null fields are left out.
        params.put("role", new Gson().toJson(role));
        // The reply is only logged, and BstLog.i prints only after enable().
        request("/role", params, answer -> BstLog.i(TAG, "upload role: " + answer));
        // The plugin report does not wait for the server reply, so it goes out even if the upload
        // fails.
        PluginManager.getInstance().roleInfoReport(
                new ProxyRole(role.getEventName(), role.getRoleLevel(), role.getRoleName(), role.getRoleId()));
    }

    /**
     * 支付: 订单(金额以分计)与签名交给后台校验, 支付成功才上报插件
     */
    public void SdkShowRecharge(GameRoleData role, OrderInfo order, String timestamp, String sign) {
        PluginManager plugins = PluginManager.getInstance();
        // The order is reported to the plugin before the server is asked, so it is reported
        // whether or not the payment then succeeds.
        plugins.createOrderReport(order.getCpOrderID(), order.getGoodsID(), order.getGoodsName(),
                role.getRoleLevel(), order.getAmount(), CURRENCY, uid);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cporder", order.getCpOrderID());
        // Yuan to fen: 0.29 * 100 is 28.999999999999996 in double arithmetic, and Math.round
        // brings it back to 29, where a plain cast would send 28.
        params.put("amount", String.valueOf(Math.round(order.getAmount() * 100)));
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("goods", order.getGoodsID());
        request("/pay", params, answer -> {
            if (answer.optInt("code", -1) == 0) {
                // The plugins get the amount in yuan as given, while the server got it in fen.
                plugins.payReport(true, order.getCpOrderID(), order.getGoodsID(), order.getGoodsName(),
                        role.getRoleLevel(), order.getAmount(), uid, CURRENCY);
                callback.sdk_recharge_success(order.getCpOrderID());
            } else {
                callback.sdk_recharge_fail(answer.optInt("code", -1), answer.optString("msg"));
            }
        });
    }

    public void SdkLogout() {
        signOut();
        callback.sdk_logout();
    }

    private void signOut() {
        // With uid cleared first, any request made after logout carries an empty uid.
        uid = "";
        PluginManager.getInstance().logout();
    }

    /**
     * 退出确认
     */
    public void onBackPressed() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("退出", (dialog, which) -> {
                    // exit_app runs before finish, so the game hears of the exit while the
                    // activity is still running.
                    callback.exit_app();
                    activity.finish();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 悬浮按钮, 点击切换账号
     */
    public void showFloat(boolean show) {
        // An existing button is removed first, so repeated calls never stack buttons and
        // showFloat(false) just removes it.
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
        if (show) {
            floatButton = new Button(activity);
            floatButton.setText("账号");
            floatButton.setOnClickListener(v -> {
                // Signs out as SdkLogout does, but reports relogin rather than sdk_logout.
                signOut();
                callback.relogin();
            });
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Placed over the activity's content view on the left edge, vertically centred.
            content.addView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * 后台请求: 表单 POST, 子线程执行, 应答在主线程交给 response; 网络出错时 code 为 -1
     */
    private void request(String path, Map<String, String> params, Response response) {
        // The activity is captured now, so the reply goes to the activity current at call time
        // even if onCreate replaces it later.
        Activity target = activity;
        new Thread(() -> {
            JSONObject answer;
            try {
                StringBuilder body = new StringBuilder();
                // HashMap order decides the order of fields in the body. Only values are
                // URL-encoded, so keys are sent as written.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // setDoOutput allows getOutputStream to be used, and using it turns the request
                // into a POST.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // The \A delimiter makes the whole body one token. An empty body makes next()
                // throw and an error status makes getInputStream throw, so both end in the catch.
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    answer = new JSONObject(scanner.next());
                }
            } catch (Exception e) {
                BstLog.e(TAG, "request " + path + " error", e);
                // This reply has msg but no code, which callers read as -1.
                answer = new JSONObject(Collections.singletonMap("msg", "network error"));
            }
            JSONObject result = answer;
            // Hands the reply back through the main looper; in tests it runs only when that looper
            // is idled.
            target.runOnUiThread(() -> response.onResponse(result));
        }).start();
    }

    public void onCreate(Activity activity) {
        // Replaces the activity that later dialogs, the float button and requests use.
        this.activity = activity;
        PluginManager.getInstance().onCreate(activity);
    }

    public void onRestart() {
        PluginManager.getInstance().onRestart();
    }

    public void onStart() {
        PluginManager.getInstance().onStart();
    }

    public void onResume() {
        PluginManager.getInstance().onResume();
    }

    public void onPause() {
        PluginManager.getInstance().onPause();
    }

    public void onStop() {
        PluginManager.getInstance().onStop();
    }

    public void onDestroy() {
        PluginManager.getInstance().onDestroy();
    }

    /** Nothing in the SDK asks for permissions. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Nothing in the SDK starts an activity for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing in the SDK depends on the configuration. */
    public void onActivityConfigurationChanged(Configuration configuration) {
    }
}
