package com.baidu.platformsdk.pay.coder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费订单的一页
 */
public class ConsumeOrderPage {

    private List<ConsumeOrder> orders = new ArrayList<ConsumeOrder>();
    private boolean hasMore;

    public static ConsumeOrderPage parse(JSONObject json) {
        ConsumeOrderPage page = new ConsumeOrderPage();
        page.hasMore = json.optBoolean("HasMore");
        JSONArray array = json.optJSONArray("Orders");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    page.orders.add(ConsumeOrder.parse(item));
                }
            }
        }
        return page;
    }

    public List<ConsumeOrder> getOrders() {
        return orders;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
