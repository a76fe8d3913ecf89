/*
 * Picks one reporting plugin from the "plugin" object of the bundled bst_params.json and forwards
 * every report, login and lifecycle call to it through a process-wide singleton. init must run
 * first: until it has built a plugin, or if the tag matches no known channel, every forwarding
 * method does nothing and login returns false. Payment reports pass through a percentage scale
 * taken from the "bst_percent" meta value and a minimum-amount threshold before they reach the
 * plugin. The tag, promote id and alliance id read during init stay available through getters.
 */
package com.norriria.usrcck.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.channel.Baidu;
import com.norriria.usrcck.plugin.channel.GDT;
import com.norriria.usrcck.plugin.channel.Juliang;
import com.norriria.usrcck.plugin.channel.Kuaishou;
import com.norriria.usrcck.plugin.channel.Xiaoshoubing;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONObject;

public class PluginManager {
    private BasePlugin plugin;
    private String tag;
    private String promoteId;
    private String allianceId;
    private OnLoginCallback callback;
    private Context context;
    /**
     * Minimum scaled amount a payment must reach to be reported; it stays 0 when the config value
     * is empty or does not parse.
     */
    private double unreportedValues;

    public class Tag {
        public static final String gdt = "gdt";
        public static final String kuaishou = "Kuaishou";
        public static final String juliang = "Juliang";
        public static final String baidu = "Baidu";
        public static final String xiaoshoubing = "douyinxsb";
    }

    /**
     * volatile keeps the double-checked locking in getInstance from handing out a partly built
     * instance to another thread.
     */
    private volatile static PluginManager pluginManager;

    private PluginManager() {

    }

    public static PluginManager getInstance() {
        if (pluginManager == null) {
            synchronized (PluginManager.class) {
                if (pluginManager == null) {
                    pluginManager = new PluginManager();
                }
            }
        }
        return pluginManager;
    }


    /**
     * Any failure here, such as a missing asset or a config without a "plugin" object, is caught
     * and logged, which leaves plugin null and turns the whole manager into a no-op.
     */
    public void init(Application application) {
        try {
            this.context = application;
            String params = AssetsUtils.readAssetsString(application, "bst_params.json");
            JSONObject pluginParams = new JSONObject(params).optJSONObject("plugin");
            SDKParams sdkParams = new SDKParams();
            // optString returns an empty string rather than null for a missing key, so the switch
            // below does not throw; an empty or unknown tag simply matches no case.
            tag = pluginParams.optString("tag");
            sdkParams.tag = tag;
            sdkParams.appId = pluginParams.optString("appId");
            sdkParams.appName = pluginParams.optString("appName");
            sdkParams.appKey = pluginParams.optString("appKey");
            sdkParams.expand = pluginParams.optString("expand");
            promoteId = pluginParams.optString("promoteId");
            allianceId = pluginParams.optString("allianceId");
            String values = pluginParams.optString("unreportedValues");
            // A bad threshold only prints a stack trace, so the rest of the configuration is still
            // applied.
            try {
                if (!TextUtils.isEmpty(values)) {
                    unreportedValues = Double.parseDouble(values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BstLog.i("PluginManager", "params :" + params);

            // Tag matching is case-sensitive and uses the exact constants in Tag, so the config
            // must spell the channel exactly as those values do.
            switch (tag) {
                case Tag.gdt:
                    plugin = new GDT(sdkParams);
                    break;
                case Tag.kuaishou:
                    plugin = new Kuaishou(sdkParams);
                    break;
                case Tag.juliang:
                    plugin = new Juliang(sdkParams);
                    break;
                case Tag.xiaoshoubing:
                    plugin = new Xiaoshoubing(sdkParams);
                    break;
                case Tag.baidu:
                    plugin = new Baidu(sdkParams);
                    break;
            }
            if (plugin != null) {
                plugin.init(application);
            }
        } catch (Exception e) {
            BstLog.e("PluginManager", "init error", e);
        }
    }


    public void activate(Activity activity) {
        if (plugin != null) {
            plugin.activate(activity);
        }
    }

    public void registerReport(String nickName, String sex) {
        if (plugin != null) {
            plugin.registerReport(nickName, sex);
        }
    }

    public void loginReport(String nickName) {
        if (plugin != null) {
            plugin.loginReport(nickName);
        }
    }

    public void roleInfoReport(ProxyRole role) {
        if (plugin != null) {
            plugin.roleInfoReport(role);
        }
    }

    public void createOrderReport(String orderNo, String goodsId, String goodName, String level, double amount, String currency, String account) {
        if (plugin != null) {
            plugin.createOrderReport(orderNo, goodsId, goodName, level, amount, currency, account);
        }
    }

    /**
     * amount is first scaled by the percentage, then checked against the threshold; both steps
     * must pass before the plugin sees it.
     */
    public void payReport(boolean needToPlatform,String orderNo, String goodsId, String goodsName, String level, double amount, String account, String currency) {
        if (plugin != null) {
            // Reads the percentage from the context saved by init, so calling this before init is
            // only harmless because plugin is still null then.
            String percentMeta = BstConfig.getStringMeta(context, "bst_percent");
            double percent = 0;
            if (!TextUtils.isEmpty(percentMeta)) {
                try {
                    percent = Double.parseDouble(percentMeta);
                } catch (Exception e) {
                    BstLog.e("PluginManager", "payReport percent error", e);
                }
            }
            BstLog.i("PluginManager", "payReport percent：" + percent + " -- amount:" + amount + " -- unreportedValues:" + unreportedValues);
            // A missing, unparsable, zero or negative percentage leaves the amount unchanged; for
            // example 60 with a percentage of 50 becomes 60 * 50 / 100 = 30.
            if (percent > 0) {
                amount = amount * percent / 100.0f;
            }
            // A zero or negative amount is never reported; with the default threshold of 0 any
            // positive amount passes, and with a threshold of 6 an amount scaled to 3 is dropped.
            if (amount >= unreportedValues && amount > 0) {
                plugin.payReport(needToPlatform,orderNo, goodsId, goodsName, level, amount, account, currency);
            }
        }
    }

    public void loginResult(String loginInfo) {
        if (plugin != null) {
            plugin.loginResult(loginInfo);
        }
    }

    public void logout() {
        if (plugin != null) {
            plugin.logout();
        }
    }

    /**
     * Returns whether a plugin exists to handle the login, so a caller can fall back when it gets
     * false.
     */
    public boolean login(OnLoginCallback callback) {
        this.callback = callback;
        if (plugin != null) {
            // The wrapper reads the manager's callback field when the result arrives, so a later
            // login call redirects an earlier pending result to the newest callback.
            plugin.login(new OnLoginCallback() {
                @Override
                public void onLoginResult(boolean success, String openid, String token) {
                    if (PluginManager.this.callback != null) {
                        PluginManager.this.callback.onLoginResult(success, openid, token);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public String getTag() {
        return tag;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getAllianceId() {
        return allianceId;
    }

    public void onCreate(Activity activity) {
        if (plugin != null) {
            plugin.onCreate(activity);
        }
    }

    public void onRestart() {
        if (plugin != null) {
            plugin.onRestart();
        }
    }

    public void onStart() {
        if (plugin != null) {
            plugin.onStart();
        }
    }

    public void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
    }

    public void onResume() {
        if (plugin != null) {
            plugin.onResume();
        }
    }

    public void onStop() {
        if (plugin != null) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }
    }
}
