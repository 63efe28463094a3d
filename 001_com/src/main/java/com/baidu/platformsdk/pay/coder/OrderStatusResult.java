/*
 * Converts the order-status reply into an OrderStatus plus the order serial and amount.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.OrderStatus;

import org.json.JSONObject;

/**
 * 订单状态查询的应答：OrderStatus（0 未知/支付中，1 成功，2 失败）, OrderSerial, Amount（分）
 */
public class OrderStatusResult {

    private OrderStatus orderStatus;
    private String orderSerial;
    private long amount;

    public static OrderStatusResult parse(JSONObject data) {
        OrderStatusResult result = new OrderStatusResult();
        // Anything other than 1 or 2, including a missing key read as 0, maps to PAYING. An
        // unknown code is therefore treated as still in progress rather than failed.
        switch (data.optInt("OrderStatus")) {
            case 1:
                result.orderStatus = OrderStatus.SUCCESS;
                break;
            case 2:
                result.orderStatus = OrderStatus.FAIL;
                break;
            default:
                result.orderStatus = OrderStatus.PAYING;
                break;
        }
        result.orderSerial = data.optString("OrderSerial");
        // In fen; a missing Amount reads as 0.
        result.amount = data.optLong("Amount");
        return result;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public long getAmount() {
        return amount;
    }
}
