/*
 * Adds nothing of its own; the constructor passes all three strings straight to ExtraParams.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 储蓄卡流程的附加参数（即 ExtraParams）：游戏的回调附加信息、订单扩展信息和收银台附加串
 */
public class PayInfo extends ExtraParams {

    public PayInfo(String callbackExtra, String extInfo, String cashierExtra) {
        super(callbackExtra, extInfo, cashierExtra);
    }
}
