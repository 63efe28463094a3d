/*
 * Mutable bean with two strings, both null until their setters are called. Nothing here checks
 * their values.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 游戏给的回调附加信息，随支付请求发给服务端
 */
public class PayCallbackInfo {

    private String callbackExtra;
    private String extInfo;

    public String getCallbackExtra() {
        return callbackExtra;
    }

    public void setCallbackExtra(String callbackExtra) {
        this.callbackExtra = callbackExtra;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
