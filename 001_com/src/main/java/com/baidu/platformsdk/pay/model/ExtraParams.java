/*
 * Immutable carrier of three extra strings. They are set once in the constructor and read back
 * through getters exactly as given, null included.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 附加参数：游戏的回调附加信息、订单扩展信息和收银台信息里的附加串，原样发给服务端
 */
public class ExtraParams {

    private String callbackExtra;
    private String extInfo;
    private String cashierExtra;

    public ExtraParams(String callbackExtra, String extInfo, String cashierExtra) {
        this.callbackExtra = callbackExtra;
        this.extInfo = extInfo;
        this.cashierExtra = cashierExtra;
    }

    public String getCallbackExtra() {
        return callbackExtra;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getCashierExtra() {
        return cashierExtra;
    }
}
