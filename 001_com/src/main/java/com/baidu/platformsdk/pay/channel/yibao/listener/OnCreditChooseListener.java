/*
 * Callback with two outcomes: pay with a chosen bound card, or go on to enter a new one.
 */
package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.coder.BankCard;

/**
 * 已绑定信用卡的选择：用这张卡支付，或者换一张新卡
 */
public interface OnCreditChooseListener {
    void onPay(BankCard card);

    void onSelectOtherCard();
}
