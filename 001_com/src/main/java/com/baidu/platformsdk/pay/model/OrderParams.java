/*
 * Mutable bean filled through setters before an order is placed. Until they are set, payCode,
 * couponId and paymentType are null and deduction is false.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 下单参数：渠道编码、抵扣券编号，以及渠道是否只补足账户余额的差额
 */
public class OrderParams {

    private String payCode;
    private String couponId;
    private boolean deduction;
    /**
     * Left null unless it is set. PaymentType has only ACCOUNT_BALANCE.
     */
    private PaymentType paymentType;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public boolean isDeduction() {
        return deduction;
    }

    public void setDeduction(boolean deduction) {
        this.deduction = deduction;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }
}
