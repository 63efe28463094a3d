/*
 * Gives YibaoPayChannel's credit-card steps the names the credit-card flow uses. Each method
 * forwards its arguments unchanged to one inherited method and adds no logic, so behaviour and
 * call order are those of YibaoPayChannel.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.app.Activity;

import com.baidu.platformsdk.pay.channel.yibao.listener.OnRequestVerifyPhoneCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnValidVerifyCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.PayCreditCardListener;
import com.baidu.platformsdk.pay.coder.PayOrder;

/**
 * 信用卡流程对 YibaoPayChannel 的叫法
 */
public class CardVerifier extends YibaoPayChannel {

    public CardVerifier(Activity activity) {
        super(activity);
    }

    public void startPay(PayOrder order, PayCreditCardListener listener,
            OnRequestVerifyPhoneCodeListener phoneCodeListener, OnValidVerifyCodeListener verifyCodeListener) {
        // Maps to bindRequest. Likewise, verifyCode maps to pay, showRequestFailed to
        // onPhoneCodeFailed and showPayFallback to onPhoneCodeRequestError, so renaming here does
        // not change which step runs.
        bindRequest(order, listener, phoneCodeListener, verifyCodeListener);
    }

    public void showPayView(PayOrder order) {
        startVerify(order);
    }

    public void verifyCode(PayOrder order, String code, int payType, PayCreditCardListener listener,
            OnRequestVerifyPhoneCodeListener phoneCodeListener, OnValidVerifyCodeListener verifyCodeListener) {
        pay(order, code, payType, listener, phoneCodeListener, verifyCodeListener);
    }

    public void showRequestFailed(PayOrder order) {
        onPhoneCodeFailed(order);
    }

    public void showPayFallback(PayOrder order) {
        onPhoneCodeRequestError(order);
    }

    public void resetVerifyCode() {
        clearVerifyCode();
    }
}
