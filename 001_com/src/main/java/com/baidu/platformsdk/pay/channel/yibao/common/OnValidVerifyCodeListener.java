/*
 * Generic over the request type. VerifyCodeListener fixes it to PayRequest for the cash card flow.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.coder.BankCardPayInfo;

/**
 * 提交这个银行卡支付请求的短信验证码
 */
public interface OnValidVerifyCodeListener<T extends BankCardPayInfo> {
    void onValidVerifyCode(T request, String verifyCode);
}
