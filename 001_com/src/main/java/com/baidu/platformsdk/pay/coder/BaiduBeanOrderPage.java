/*
 * Binds OrderPage to the bean-detail record type. fill walks the page JSON and passes each entry
 * to parseOrder, which uses that record's own parse method.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 号币明细的一页
 */
public class BaiduBeanOrderPage extends OrderPage<BaiduBeanOrder> {

    public static BaiduBeanOrderPage parse(JSONObject json) {
        return new BaiduBeanOrderPage().fill(json);
    }

    @Override
    protected BaiduBeanOrder parseOrder(JSONObject item) {
        return BaiduBeanOrder.parse(item);
    }
}
