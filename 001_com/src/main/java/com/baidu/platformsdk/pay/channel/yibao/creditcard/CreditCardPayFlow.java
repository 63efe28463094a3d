package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import com.baidu.platformsdk.pay.channel.yibao.cashcard.CashCardPayFlow;

/**
 * 信用卡流程对 CashCardPayFlow 的叫法
 */
public interface CreditCardPayFlow extends CashCardPayFlow {
}
