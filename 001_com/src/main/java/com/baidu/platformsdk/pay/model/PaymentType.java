/*
 * Single-value enum, so any switch on it has only ACCOUNT_BALANCE to handle.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 渠道补足差额时，差额之前由什么付：ACCOUNT_BALANCE 为号币余额。
 */
public enum PaymentType {
    ACCOUNT_BALANCE
}
