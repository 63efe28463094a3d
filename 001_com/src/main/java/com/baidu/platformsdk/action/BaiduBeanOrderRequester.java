package com.baidu.platformsdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.UICallback;
import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.account.coder.LoginUser;
import com.baidu.platformsdk.pay.coder.BeanBalanceResult;
import com.baidu.platformsdk.pay.coder.OrderStatusResult;
import com.baidu.platformsdk.pay.model.AccountBalance;
import com.baidu.platformsdk.pay.model.PayUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度豆订单相关请求。返回 false 表示请求未发出（如没有已登录的正式用户）。
 */
public class BaiduBeanOrderRequester {

    /** 查询余额 */
    private static final int CMD_QUERY_BALANCE = 101;
    /** 查询订单状态 */
    private static final int CMD_QUERY_ORDER_STATUS = 102;

    private BaiduBeanOrderRequester() {
    }

    /**
     * 当前支付用户；未登录时为 null
     */
    public static PayUser getPayUser(Context context) {
        LoginUser user = BDPlatformPassportContext.getInstance().getLoginUser();
        if (user == null || user.getAutoLoginToken() == null || TextUtils.isEmpty(user.getAccessToken())) {
            return null;
        }
        return new PayUser(user.getAutoLoginToken().getAutoLoginUid(), user.getPreferredName(),
                user.getAccessToken());
    }

    /**
     * 查询百度豆余额，beans 为本次要用的豆数
     */
    public static boolean queryBalance(Context context, long beans, ICallback<BeanBalanceResult> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("Beans", beans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_QUERY_BALANCE, 4, params,
                new AccountRequest.Parser<BeanBalanceResult>() {
                    @Override
                    public BeanBalanceResult parse(int resultCode, JSONObject data) throws JSONException {
                        if (resultCode != 0) {
                            return null;
                        }
                        AccountBalance balance = new AccountBalance(data.getLong("BalanceAmount"),
                                data.getLong("ExchangeRatio"));
                        return new BeanBalanceResult(balance);
                    }
                }), callback);
        return true;
    }

    /**
     * 查询订单状态
     */
    public static boolean queryOrderStatus(Context context, String orderSerial,
            ICallback<OrderStatusResult> callback) {
        String accessToken = BDPlatformPassportContext.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(orderSerial)) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", accessToken);
            params.put("OrderSerial", orderSerial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, AccountRequest.create(context, CMD_QUERY_ORDER_STATUS, 4, params,
                new AccountRequest.Parser<OrderStatusResult>() {
                    @Override
                    public OrderStatusResult parse(int resultCode, JSONObject data) {
                        if (resultCode != 0 || data == null) {
                            return null;
                        }
                        return OrderStatusResult.parse(data);
                    }
                }), callback);
        return true;
    }

    static <T> void send(Context context, AccountRequest<T> request, ICallback<T> callback) {
        ProtocolAction<T> action = new ProtocolAction<T>(context, request, UICallback.wrap(callback));
        new ActionRunner(context, action).start();
    }
}
