/*
 * Callback that receives the four text fields a user enters to pay with a new credit card.
 */
package com.baidu.platformsdk.pay.channel.yibao.listener;

/**
 * 用新的信用卡支付：卡号、有效期、CVV、预留手机号
 */
public interface OnCreditBindListener {
    void onPay(String cardNumber, String validDate, String cvv, String phone);
}
