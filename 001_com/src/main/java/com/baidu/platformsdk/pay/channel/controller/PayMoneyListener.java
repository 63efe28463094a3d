/*
 * Callback from the amount page carrying the chosen amount in cents.
 */
package com.baidu.platformsdk.pay.channel.controller;

/**
 * 用户选定了支付金额（分）
 */
public interface PayMoneyListener {
    void onPayMoney(long money);
}
