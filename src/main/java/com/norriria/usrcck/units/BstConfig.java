/*
 * Static readers of app configuration: manifest meta-data through PackageManager, and the promote
 * id that PluginManager loaded.
 */
package com.norriria.usrcck.units;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norriria.usrcck.plugin.PluginManager;

/**
 * 读取应用配置
 */
public class BstConfig {

    /**
     * 应用 meta-data 的值; aapt 把像数字的值存为数字, 这里一律转成字符串。没有时为 null
     */
    public static String getStringMeta(Context context, String key) {
        // Asks for the app's own ApplicationInfo with GET_META_DATA, because metaData stays
        // unfilled without that flag.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            // Any lookup failure, such as an unknown package, is logged and also turns into null.
            BstLog.e("BstConfig", "getStringMeta error: " + key, e);
            return null;
        }
    }

    /**
     * 推广渠道号: bst_params.json 里的 promoteId, 与 PluginManager 给 GDT 的是同一个值
     */
    public static String getPromotionId(Context context) {
        return PluginManager.getInstance().getPromoteId();
    }
}
