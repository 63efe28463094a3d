/*
 * One-method callback that carries the page's integer result and a text message.
 */
package com.baidu.platformsdk.pay.result;

/**
 * 网页支付页面的结果回调。resultCode 由页面给出（BDP_91_SDK_ACTION=BDPPayResult&Result=n），
 * 0 取消，1 待查询；按返回键时为 1000。
 */
public interface PayResultListener {
    void onResult(int resultCode, String message);
}
