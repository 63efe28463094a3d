/*
 * The two bank card kinds that the card pay dialogs and flows distinguish.
 */
package com.baidu.platformsdk.pay.channel.yibao.common;

/**
 * 银行卡类型：信用卡、储蓄卡
 */
public enum BankCardType {
    creditCard, cashCard
}
