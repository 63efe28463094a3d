/*
 * Mutable bean holding one coupon id, which is null until setCouponId is called.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 本次支付选用的抵扣：红包或看点券的编号
 */
public class PayModel {

    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
