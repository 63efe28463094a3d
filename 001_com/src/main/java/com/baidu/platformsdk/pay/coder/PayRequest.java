/*
 * A BankCardPayInfo under the debit flow's name. The constructor forwards all three values
 * unchanged.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.CardParams;

/**
 * 储蓄卡流程里的银行卡支付请求（即 BankCardPayInfo）
 */
public class PayRequest extends BankCardPayInfo {

    public PayRequest(String cooperatorOrderSerial, long payAmount, CardParams card) {
        super(cooperatorOrderSerial, payAmount, card);
    }
}
