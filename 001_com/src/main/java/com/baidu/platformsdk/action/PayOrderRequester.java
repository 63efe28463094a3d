/*
 * Sends the two credit-card payment steps: first asking for an SMS code, then submitting that code
 * to pay. Both steps build their base fields through BaiduBeanOrderRequester.cardParams and go out
 * through BaiduBeanOrderRequester.send. Their parser yields no data, so callers only learn success
 * or failure through the Void callback. The phone-code request comes first so the user has a code
 * to pass to submitPay.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.coder.PayOrder;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.ExtraParams;
import com.baidu.platformsdk.pay.model.OrderParams;
import com.baidu.platformsdk.pay.model.PayParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡支付的请求：获取短信验证码、提交验证码并支付（与储蓄卡同样的命令）。
 * 返回 false 表示请求未发出（没有登录票据）。
 */
public class PayOrderRequester {

    private PayOrderRequester() {
    }

    public static boolean requestPhoneCode(Context context, PayOrder order, PayChannel<CardRules> channel,
            PayParams payParams, ICallback<Void> callback) {
        // No SMS code exists yet, so null is passed for it; a null result means nothing is sent.
        JSONObject params = BaiduBeanOrderRequester.cardParams(channel, order, null);
        if (params == null) {
            return false;
        }
        BaiduBeanOrderRequester.send(context, AccountRequest.create(context,
                BaiduBeanOrderRequester.CMD_CARD_PHONE_CODE, 4, params, AccountRequest.<Void>none()), callback);
        return true;
    }

    /**
     * cardParams 是用户填的卡，order 里的卡为空时用它
     */
    public static boolean submitPay(Context context, PayChannel<CardRules> channel, CardParams cardParams,
            PayOrder order, String code, OrderParams orderParams, ExtraParams extraParams, PayParams payParams,
            ICallback<Void> callback) {
        // The order is replaced only when it has no card: the copy keeps serial and amount but
        // takes the user's card. A null order passes through unchanged.
        PayOrder request = order;
        if (order != null && order.getCard() == null) {
            request = new PayOrder(order.getCooperatorOrderSerial(), order.getPayAmount(), cardParams);
        }
        JSONObject params = BaiduBeanOrderRequester.cardParams(channel, request, code);
        if (params == null) {
            return false;
        }
        try {
            // Each optional field falls back to an empty string, so its key is always present even
            // when the source object or its value is null.
            params.put("ProductName", payParams == null ? "" : payParams.getProductName());
            params.put("CouponId", orderParams == null || orderParams.getCouponId() == null
                    ? "" : orderParams.getCouponId());
            params.put("ExtInfo", extraParams == null || extraParams.getExtInfo() == null
                    ? "" : extraParams.getExtInfo());
            params.put("CallbackExtra", extraParams == null || extraParams.getCallbackExtra() == null
                    ? "" : extraParams.getCallbackExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduBeanOrderRequester.send(context, AccountRequest.create(context, BaiduBeanOrderRequester.CMD_CARD_PAY, 4,
                params, AccountRequest.<Void>none()), callback);
        return true;
    }
}
