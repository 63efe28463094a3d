/*
 * Bundles what one card payment needs. It has no setters, so a request stays exactly as it was
 * built.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.CardParams;

/**
 * 一次银行卡支付请求：游戏订单号、渠道要付的金额（分）和银行卡参数。短信验证码属于这个请求，
 * 验证码弹框按引用比较它。储蓄卡流程叫它 PayRequest，信用卡流程叫它 PayOrder。
 */
public class BankCardPayInfo {

    private String cooperatorOrderSerial;
    /**
     * In fen, so 12.50 yuan is 1250.
     */
    private long payAmount;
    private CardParams card;

    /**
     * No equals or hashCode is defined, so two requests with equal fields are still distinct
     * objects, which the reference comparison depends on.
     */
    public BankCardPayInfo(String cooperatorOrderSerial, long payAmount, CardParams card) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
        this.payAmount = payAmount;
        this.card = card;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public CardParams getCard() {
        return card;
    }
}
