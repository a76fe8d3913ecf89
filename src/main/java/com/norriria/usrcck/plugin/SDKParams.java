package com.norriria.usrcck.plugin;

/**
 * 插件参数,来自 bst_params.json 的 plugin 对象
 */
public class SDKParams {
    public String tag;
    public String appId;
    public String appName;
    public String appKey;
    public String expand;
}
