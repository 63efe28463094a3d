/*
 * Holds one consumption order copied from its JSON object. Every field is kept as text, including
 * money, discount and status, so callers compare strings such as "1" rather than numbers.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 消费订单。status "0" 初始，"1" 成功，"2" 失败；discount 为数字文本，大于 0 时显示。
 */
public class ConsumeOrder {

    private String name;
    private String money;
    private String time;
    private String discount;
    private String status;
    private String itemName;
    private String payName;
    private String orderNo;

    public static ConsumeOrder parse(JSONObject json) {
        ConsumeOrder order = new ConsumeOrder();
        order.name = json.optString("Name");
        order.money = json.optString("Money");
        order.time = json.optString("Time");
        // Discount and Status fall back to "0" when the key is absent, so a bare record reads as
        // no discount and initial status. The other fields fall back to empty strings.
        order.discount = json.optString("Discount", "0");
        order.status = json.optString("Status", "0");
        order.itemName = json.optString("ItemName");
        order.payName = json.optString("PayName");
        order.orderNo = json.optString("OrderNo");
        return order;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPayName() {
        return payName;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
