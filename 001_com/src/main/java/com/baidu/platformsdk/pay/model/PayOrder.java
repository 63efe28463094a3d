/*
 * Builds the cashier's internal order from the game's PayOrderInfo and holds the amounts that the
 * pay flow reads and updates. from() copies the order fields, sets payAmount equal to amount, and
 * marks the order fixed when the amount is positive. Later setters change amount, payAmount and
 * fixedAmount independently, so fixedAmount is never recomputed when the amount changes.
 */
package com.baidu.platformsdk.pay.model;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * 收银台内部的订单。金额以分计：amount 是订单金额，payAmount 是这次由渠道支付的金额，
 * balance 是非定额支付时选中渠道的余额。游戏给了价格的订单是定额订单；价格为 0 时
 * 由用户选金额，按 ratio 兑换游戏币。
 */
public class PayOrder {

    private String cooperatorOrderSerial;
    private String productName;
    private String extInfo;
    private String cpUid;
    private int ratio;
    private long amount;
    private long payAmount;
    private long balance;
    private boolean fixedAmount;

    public static PayOrder from(PayOrderInfo info) {
        PayOrder order = new PayOrder();
        order.cooperatorOrderSerial = info.getCooperatorOrderSerial();
        order.productName = info.getProductName();
        order.extInfo = info.getExtInfo();
        order.cpUid = info.getCpUid();
        order.ratio = info.getRatio();
        order.amount = info.getTotalPriceCent();
        // Until a channel sets its own figure, the channel pays the whole order: an order of 1250
        // cents starts with payAmount 1250.
        order.payAmount = order.amount;
        // A price of 0 or less makes the order one where the user picks the amount: 0 gives false,
        // and 600 gives true.
        order.fixedAmount = order.amount > 0;
        return order;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * 订单金额（分）
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * 用户选定的订单金额（分）
     */
    public void setPayMoney(long money) {
        // Writes the same field as setAmount. Neither method touches payAmount or fixedAmount, so
        // a caller that changes the amount must also set payAmount if the two should match.
        this.amount = money;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 渠道要付的金额（分）
     */
    public void setChannelPayMoney(long money) {
        this.payAmount = money;
    }

    public void setOrderMoney(long money) {
        // Despite its name, this writes payAmount, not amount.
        setChannelPayMoney(money);
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    /**
     * Reads the same flag as isFixedAmount.
     */
    public boolean isFixedMoney() {
        return fixedAmount;
    }

    @Override
    public String toString() {
        return "PayOrder{serial=" + cooperatorOrderSerial + ", product=" + productName + ", amount=" + amount
                + ", payAmount=" + payAmount + ", ratio=" + ratio + ", fixed=" + fixedAmount + "}";
    }
}
