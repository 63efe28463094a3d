/*
 * Binds OrderPage to ConsumeOrder: each object in the page's Orders array is parsed by
 * ConsumeOrder.parse.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 消费订单的一页
 */
public class ConsumeOrderPage extends OrderPage<ConsumeOrder> {

    public static ConsumeOrderPage parse(JSONObject json) {
        return new ConsumeOrderPage().fill(json);
    }

    @Override
    protected ConsumeOrder parseOrder(JSONObject item) {
        return ConsumeOrder.parse(item);
    }
}
