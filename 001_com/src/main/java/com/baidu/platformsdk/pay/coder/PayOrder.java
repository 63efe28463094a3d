/*
 * Adds nothing to BankCardPayInfo. The credit flow's listeners are typed on this class, so it only
 * forwards the constructor values.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.CardParams;

/**
 * 信用卡流程里的银行卡支付请求（即 BankCardPayInfo）。不是收银台的 pay.model.PayOrder。
 */
public class PayOrder extends BankCardPayInfo {

    public PayOrder(String cooperatorOrderSerial, long payAmount, CardParams card) {
        super(cooperatorOrderSerial, payAmount, card);
    }
}
