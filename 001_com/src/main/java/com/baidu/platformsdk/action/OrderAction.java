/*
 * Builds the paged query for Baidu Bean recharge records and hands it, together with a result
 * parser, to BaiduBeanOrderRequester.send. pageParams reads the access token from
 * BDPlatformPassportContext and returns null when it is empty, so the public method returns false
 * without sending anything. PayAction reuses pageParams for consumption records, so both queries
 * carry the same five fields.
 */
package com.baidu.platformsdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.pay.coder.BaiduBeanOrderPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度豆充值记录（账单）查询
 */
public class OrderAction {

    private static final int CMD_QUERY_BEAN_ORDERS = 103;

    private OrderAction() {
    }

    /**
     * @param type 账单类型，如 "15"
     * @param month "yyyyMM"
     * @return false 表示没有有效的登录票据，请求未发出
     */
    public static boolean queryBaiduBeanOrders(Context context, String type, String month, int pageSize,
            int page, ICallback<BaiduBeanOrderPage> callback) {
        // A null result means there is no login token, so the method stops before any request
        // object is created.
        JSONObject params = pageParams(type, month, pageSize, page);
        if (params == null) {
            return false;
        }
        BaiduBeanOrderRequester.send(context, AccountRequest.create(context, CMD_QUERY_BEAN_ORDERS, 4, params,
                new AccountRequest.Parser<BaiduBeanOrderPage>() {
                    @Override
                    public BaiduBeanOrderPage parse(int resultCode, JSONObject data) {
                        // Only result code 0 with a body is parsed; any other code or missing data
                        // passes null on to the callback path.
                        return resultCode == 0 && data != null ? BaiduBeanOrderPage.parse(data) : null;
                    }
                }), callback);
        return true;
    }

    /**
     * Package-private so PayAction can build the same fields; it returns null only when the token
     * is null or empty.
     */
    static JSONObject pageParams(String type, String month, int pageSize, int page) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("Type", type);
            params.put("Month", month);
            params.put("PageSize", pageSize);
            params.put("Page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
