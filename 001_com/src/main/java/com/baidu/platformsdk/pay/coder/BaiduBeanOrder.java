/*
 * Holds one entry of the bean detail list, copied field by field from its JSON object. Nothing is
 * checked or converted beyond org.json's own defaults.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 号币明细的一条记录。type 1、8 为充值，2、4 为消费；time 形如 "yyyyMMdd HH:mm:ss"。
 */
public class BaiduBeanOrder {

    private String name;
    private String time;
    private String orderNo;
    private int type;
    private String money;
    private String consumeContent;
    private long beanCount;

    /**
     * Absent strings come back empty and absent numbers as 0. A record without Type therefore gets
     * 0, which is in neither the recharge set nor the consumption set.
     */
    public static BaiduBeanOrder parse(JSONObject json) {
        BaiduBeanOrder order = new BaiduBeanOrder();
        order.name = json.optString("Name");
        order.time = json.optString("Time");
        order.orderNo = json.optString("OrderNo");
        order.type = json.optInt("Type");
        // Money stays as the text that was sent; only Type and BeanCount are read as numbers.
        order.money = json.optString("Money");
        order.consumeContent = json.optString("ConsumeContent");
        order.beanCount = json.optLong("BeanCount");
        return order;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getConsumeContent() {
        return consumeContent;
    }

    public long getBeanCount() {
        return beanCount;
    }
}
