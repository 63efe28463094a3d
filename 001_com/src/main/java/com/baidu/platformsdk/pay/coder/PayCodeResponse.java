/*
 * Carries only the order id the server returns after a bean payment; it has no setter.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * 号币（及号币加红包）支付的应答：服务端的订单号
 */
public class PayCodeResponse {

    private String orderId;

    public PayCodeResponse(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
