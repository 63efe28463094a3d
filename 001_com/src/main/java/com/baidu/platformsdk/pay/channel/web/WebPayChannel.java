/*
 * Runs a web payment. start first creates the page controller and its result listener, then asks
 * BaiduBeanOrderRequester for an order. On success the order id is kept and the returned URL is
 * loaded in the page. Page results map to submit, cancel or a step back. Order failures either
 * finish the flow or only show a tip.
 */
package com.baidu.platformsdk.pay.channel.web;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.pay.channel.controller.WebPayViewController;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultListener;
import com.baidu.platformsdk.pay.result.PayResultStatus;

/**
 * 网页支付的渠道（没有自己流程的支付编码，如 AliPay、TencentPay、GameCardPay）：
 * 向服务端下单取支付页地址，在 WebPayViewController 里打开。页面给出的结果：
 * 1 待查询（已提交），0 取消；按返回键回到收银台。
 */
public class WebPayChannel extends PayChannelBase {

    private WebPayViewController controller;
    private String orderId;

    public WebPayChannel(String payCode) {
        super(payCode);
    }

    @Override
    public void start() {
        // Built before the order request so the listener is in place once the page is shown.
        controller = new WebPayViewController(viewControllerManager);
        controller.setOnPayResultListener(new PayResultListener() {
            @Override
            public void onResult(int resultCode, String message) {
                if (resultCode == WebPayViewController.PAY_RESULT_PENDING_QUERY) {
                    finishPay(PayResultStatus.submit, message, orderId);
                } else if (resultCode == WebPayViewController.PAY_RESULT_BACK_PRESSED) {
                    // Going back does not finish the flow, so the user can return to the cashier
                    // and choose again.
                    controller.showPrevious(null);
                } else {
                    finishPay(PayResultStatus.cancel, message, orderId);
                }
            }
        });
        if (!BaiduBeanOrderRequester.requestOrder(viewControllerManager.getActivity(), payParams, payType, productId,
                extInfo, payOrder, "", "", "", new ICallback<QrPayOrder>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, QrPayOrder result) {
                        if (resultCode == 0 && result != null) {
                            // Stored before the page is shown, so every later page result carries
                            // this order id.
                            orderId = result.getOrderId();
                            controller.setPendingUrl(result.getQrUrl());
                            viewControllerManager.showNext(controller, null);
                        } else if (PayErrorUtil.isPayFailCode(resultCode)) {
                            finishPay(PayResultStatus.fail, resultDesc, result == null ? "" : result.getOrderId());
                        } else {
                            // Other errors only show a tip; the flow stays open and no result
                            // reaches the cashier.
                            PayTipUtils.showOrderFailTip(viewControllerManager.getActivity());
                        }
                    }
                })) {
            // A false return from requestOrder shows a start-failure tip and does not finish the
            // flow.
            PayTipUtils.showRequestStartFailTip(viewControllerManager.getActivity());
        }
    }
}
