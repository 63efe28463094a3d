/*
 * Generic over the request type. PhoneCodeRequestListener fixes it to PayRequest for the cash card
 * flow.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.coder.BankCardPayInfo;

/**
 * 为这个银行卡支付请求（重新）获取短信验证码
 */
public interface OnRequestVerifyPhoneCodeListener<T extends BankCardPayInfo> {
    void onRequestVerifyPhoneCode(T request);
}
