/*
 * Shared parsing for paged order lists. A subclass's static parse creates an empty page and calls
 * fill. fill reads HasMore and hands every object in Orders to the subclass's parseOrder.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表的一页（号币明细、消费订单共用）
 */
public abstract class OrderPage<T> {

    private List<T> orders = new ArrayList<T>();
    private boolean hasMore;

    /** 解析一条订单 */
    protected abstract T parseOrder(JSONObject item);

    /**
     * P lets each subclass's parse return its own page type without a cast. fill appends to the
     * list, so calling it twice on one page would collect both arrays.
     */
    protected <P extends OrderPage<T>> P fill(JSONObject json) {
        hasMore = json.optBoolean("HasMore");
        JSONArray array = json.optJSONArray("Orders");
        // A missing Orders array gives an empty page, and entries that are not objects are skipped
        // rather than failing the page.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    orders.add(parseOrder(item));
                }
            }
        }
        @SuppressWarnings("unchecked")
        P self = (P) this;
        return self;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getOrders() {
        return orders;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
