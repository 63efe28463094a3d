/*
 * Holds the tpl, appId and signing key, each set once in the constructor and only read through
 * getters afterwards.
 */
package com.baidu.platformsdk.config;

/**
 * 通行证产品线配置（tpl、appId、签名密钥），供 SAPI 初始化使用
 */
public class ProductLineInfo {

    private final String tpl;

    private final String appId;

    private final String appSignKey;

    public ProductLineInfo(String tpl, String appId, String appSignKey) {
        this.tpl = tpl;
        this.appId = appId;
        this.appSignKey = appSignKey;
    }

    public String getTpl() {
        return tpl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSignKey() {
        return appSignKey;
    }
}
