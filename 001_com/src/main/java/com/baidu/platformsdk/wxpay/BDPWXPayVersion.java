/*
 * A plain holder for three integer version numbers, filled and read through setters and getters.
 * It does no validation, every field is 0 until set, and because the values are ints, callers can
 * compare them numerically.
 */
package com.baidu.platformsdk.wxpay;

/**
 * 微信支付插件的版本信息：插件SDK版本、插件应用版本、微信客户端版本（未安装时为0）
 */
public class BDPWXPayVersion {

    private int weiXinPlugInSDKVersion;

    private int weiXinPlugInVersion;

    private int weiXinVersion;

    public int getWeiXinPlugInSDKVersion() {
        return weiXinPlugInSDKVersion;
    }

    public void setWeiXinPlugInSDKVersion(int weiXinPlugInSDKVersion) {
        this.weiXinPlugInSDKVersion = weiXinPlugInSDKVersion;
    }

    public int getWeiXinPlugInVersion() {
        return weiXinPlugInVersion;
    }

    public void setWeiXinPlugInVersion(int weiXinPlugInVersion) {
        this.weiXinPlugInVersion = weiXinPlugInVersion;
    }

    public int getWeiXinVersion() {
        return weiXinVersion;
    }

    public void setWeiXinVersion(int weiXinVersion) {
        this.weiXinVersion = weiXinVersion;
    }
}
