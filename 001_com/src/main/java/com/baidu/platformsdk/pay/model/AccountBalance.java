/*
 * Holds a balance and its exchange ratio, and keeps a process-wide map from pay channel id to the
 * last balance stored for that channel.
 */
package com.baidu.platformsdk.pay.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户余额：余额数量和兑换比例（多少余额折 1 元）。余额查询的结果按渠道编号记下，
 * 非定额支付时按选中的渠道取出。
 */
public class AccountBalance {

    /**
     * Static and shared by all callers; both static accessors lock on the map itself.
     */
    private static final Map<Integer, AccountBalance> CHANNEL_BALANCES = new HashMap<Integer, AccountBalance>();

    private long balanceAmount;
    /**
     * Example: a ratio of 10 with a balance of 250 is worth 25 yuan.
     */
    private long exchangeRatio = 1;

    public AccountBalance() {
    }

    public AccountBalance(long balanceAmount, long exchangeRatio) {
        this.balanceAmount = balanceAmount;
        this.exchangeRatio = exchangeRatio;
    }

    /**
     * 取渠道的余额，没有记录时为空余额
     */
    public static AccountBalance forChannel(int payChannelId) {
        synchronized (CHANNEL_BALANCES) {
            AccountBalance balance = CHANNEL_BALANCES.get(payChannelId);
            // A missing channel gets a new empty balance (0 with ratio 1) that is not stored, so
            // changing it does not affect later lookups. A stored balance is returned as the same
            // shared instance.
            return balance == null ? new AccountBalance() : balance;
        }
    }

    public static void putChannel(int payChannelId, AccountBalance balance) {
        synchronized (CHANNEL_BALANCES) {
            CHANNEL_BALANCES.put(payChannelId, balance);
        }
    }

    public long getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(long balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public long getExchangeRatio() {
        return exchangeRatio;
    }

    public void setExchangeRatio(long exchangeRatio) {
        this.exchangeRatio = exchangeRatio;
    }
}
