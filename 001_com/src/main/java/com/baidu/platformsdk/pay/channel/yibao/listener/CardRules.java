/*
 * Gives the credit-card flow its own name for CardNumberRules. The constructor passes the three
 * allowed-length arrays to the superclass unchanged.
 */
package com.baidu.platformsdk.pay.channel.yibao.listener;

import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;

/**
 * 信用卡流程对 CardNumberRules 的叫法
 */
public class CardRules extends CardNumberRules {

    public CardRules(int[] cardNumberLengths, int[] validDateLengths, int[] verifyCodeLengths) {
        super(cardNumberLengths, validDateLengths, verifyCodeLengths);
    }
}
