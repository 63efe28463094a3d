package com.baidu.platformsdk.pay.coder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 号币明细的一页
 */
public class BaiduBeanOrderPage {

    private List<BaiduBeanOrder> orders = new ArrayList<BaiduBeanOrder>();
    private boolean hasMore;

    public static BaiduBeanOrderPage parse(JSONObject json) {
        BaiduBeanOrderPage page = new BaiduBeanOrderPage();
        page.hasMore = json.optBoolean("HasMore");
        JSONArray array = json.optJSONArray("Orders");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    page.orders.add(BaiduBeanOrder.parse(item));
                }
            }
        }
        return page;
    }

    public List<BaiduBeanOrder> getOrders() {
        return orders;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
