package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.channel.yibao.common.CashCardVerifyListener;

/**
 * 信用卡流程的 CashCardVerifyListener
 */
public interface PayCreditCardListener extends CashCardVerifyListener {
}
