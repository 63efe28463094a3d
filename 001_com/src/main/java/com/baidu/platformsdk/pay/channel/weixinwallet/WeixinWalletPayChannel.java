/*
 * Replaces the inherited performPay so the ordered payment goes through BDPWXPaySDK, using the app
 * parameters from the order answer. Each plugin result finishes the flow through toPayResult.
 */
package com.baidu.platformsdk.pay.channel.weixinwallet;

import android.text.TextUtils;

import com.baidu.platformsdk.pay.channel.weixinqr.WeixinQrPayChannel;
import com.baidu.platformsdk.pay.result.PayResultStatus;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.IPayCallback;

/**
 * 微信 App 支付（支付编码 WeixinWallet）：和微信扫码一样下单（定额直接下单，非定额先选金额），
 * 下单应答带微信插件要的参数（appid, partnerid, prepayid, package, noncestr, timestamp, sign），
 * 交给 BDPWXPaySDK.pay；插件的结果 0 成功、1 已提交、2 失败、3 取消结束支付流程。
 */
public class WeixinWalletPayChannel extends WeixinQrPayChannel {

    public static final String PAY_CODE = "WeixinWallet";

    @Override
    protected void performPay(String url) {
        // Captured before the asynchronous call so the callback reports the id of the order it
        // paid.
        final String orderId = order == null ? "" : order.getOrderId();
        // Without an order or its app parameters, the plugin is not called and the flow fails at
        // once.
        if (order == null || TextUtils.isEmpty(order.getAppPayParams())) {
            finishPay(PayResultStatus.fail, null, orderId);
            return;
        }
        BDPWXPaySDK.pay(viewControllerManager.getActivity(), order.getAppPayParams(), new IPayCallback() {
            @Override
            public void onCallback(int resultCode, String resultInfo) {
                finishPay(toPayResult(resultCode), resultInfo, orderId);
            }
        });
    }
}
