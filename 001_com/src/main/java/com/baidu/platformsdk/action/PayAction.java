/*
 * Queries consumption records the same way OrderAction queries recharge records. The shared
 * pageParams supplies token, type, month, page size and page, so only the command code and the
 * parsed page type differ. The method returns false without sending when no login token is
 * present.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.coder.ConsumeOrderPage;

import org.json.JSONObject;

/**
 * 消费记录（账单）查询
 */
public class PayAction {

    private static final int CMD_QUERY_CONSUME_ORDERS = 104;

    private PayAction() {
    }

    /**
     * @param type 账单类型，如 "7"
     * @param month "yyyyMM"
     * @return false 表示没有有效的登录票据，请求未发出
     */
    public static boolean getConsumeOrders(Context context, String type, String month, int pageSize, int page,
            ICallback<ConsumeOrderPage> callback) {
        JSONObject params = OrderAction.pageParams(type, month, pageSize, page);
        if (params == null) {
            return false;
        }
        BaiduBeanOrderRequester.send(context, AccountRequest.create(context, CMD_QUERY_CONSUME_ORDERS, 4, params,
                new AccountRequest.Parser<ConsumeOrderPage>() {
                    @Override
                    public ConsumeOrderPage parse(int resultCode, JSONObject data) {
                        // As in OrderAction, only result code 0 with data is parsed; otherwise
                        // null is passed on.
                        return resultCode == 0 && data != null ? ConsumeOrderPage.parse(data) : null;
                    }
                }), callback);
        return true;
    }
}
