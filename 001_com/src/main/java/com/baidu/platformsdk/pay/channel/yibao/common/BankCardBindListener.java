/*
 * Callback for paying with the four fields of a newly entered cash card.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

/**
 * 用新的储蓄卡支付：卡号、身份证号、姓名、预留手机号
 */
public interface BankCardBindListener {
    void onPay(String cardNumber, String idCardNo, String realName, String phone);
}
