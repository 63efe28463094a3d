/*
 * The constants alias the BankCardType values, so they compare equal by ==. The private
 * constructor blocks instances.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

import com.baidu.platformsdk.pay.channel.yibao.common.BankCardType;

/**
 * 银行卡类型的旧名字，取值就是 BankCardType 的
 */
public final class CardType {

    public static final BankCardType creditCard = BankCardType.creditCard;
    public static final BankCardType cashCard = BankCardType.cashCard;

    private CardType() {
    }
}
