/*
 * Drives the verification-code stage of a cash-card payment through a YibaoPayChannel.
 * requestVerifyCode and payWithCard give the channel the outside verify listener plus two internal
 * listeners. When the channel asks for a phone code, sendVerifyPhoneCode requests one through
 * BaiduBeanOrderRequester. When the channel reports a valid code, submitVerifyCode submits it and
 * sends the result to CashCardPayFlow or shows a tip. The setters supply the pay info, order,
 * params, channel callback and channel info that those requester calls receive; each stays null
 * until set.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.yibao.YibaoPayChannel;
import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.channel.yibao.common.CashCardVerifyListener;
import com.baidu.platformsdk.pay.channel.yibao.common.PhoneCodeRequestListener;
import com.baidu.platformsdk.pay.channel.yibao.common.VerifyCodeListener;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.PayChannelInfo;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.model.PayTipUtils;

public class CashCardPayManager {
    private YibaoPayChannel yibaoPay;
    private CashCardPayFlow payFlow;
    private PayController payController;

    private PayInfo payInfo;
    private PayChannel<CardNumberRules> channelCallback;
    private PayOrder payOrder;
    private PayParams payParams;
    private PayChannelInfo payChannel;

    /**
     * Passed into each channel call as it is at that moment; setting it later does not affect
     * requests already bound.
     */
    private CashCardVerifyListener verifyListener;

    public CashCardPayManager(PayController p, CashCardPayFlow f) {
        payController = p;
        payFlow = f;
        // The channel is built from the controller's activity, so the controller must already have
        // one when this manager is constructed.
        yibaoPay = new YibaoPayChannel(payController.getActivity());
    }

    public void setListener(CashCardVerifyListener l) {
        verifyListener = l;
    }

    public void requestVerifyCode(PayRequest request) {
        // The request is bound with its listeners before verification starts, so the channel's
        // callbacks reach this manager.
        yibaoPay.bindRequest(request, verifyListener, phoneCodeListener, verifyCodeListener);
        yibaoPay.startVerify(request);
    }

    public void payWithCard(PayRequest lastBdRequest, String verifyCode, int type) {
        yibaoPay.pay(lastBdRequest, verifyCode, type, verifyListener, phoneCodeListener, verifyCodeListener);
    }

    /**
     * Both listener fields are assigned at construction, so they exist before any request is
     * bound.
     */
    private PhoneCodeRequestListener phoneCodeListener = new PhoneCodeRequestListener() {
        @Override
        public void onRequestVerifyPhoneCode(PayRequest request) {
            sendVerifyPhoneCode(request);
        }
    };

    private VerifyCodeListener verifyCodeListener = new VerifyCodeListener() {
        @Override
        public void onValidVerifyCode(PayRequest request, String verifyCode) {
            submitVerifyCode(request, verifyCode);
        }
    };

    private void sendVerifyPhoneCode(final PayRequest request) {
        // Returns whether the request was sent. In the callback, code 0 restarts verification for
        // the same request, and any other code reports the phone-code failure to the channel.
        boolean isSucc = BaiduBeanOrderRequester.requestPhoneCode(payController.getContext(), request, channelCallback, payInfo,
                new ICallback<Void>() {

                    @Override
                    public void onCallback(int code, String msg, Void ext) {
                        if (code == 0) {
                            yibaoPay.startVerify(request);
                        } else {
                            yibaoPay.onPhoneCodeFailed(request);
                        }
                    }
                });

        // When the request could not be sent, the channel is told and a generic request-error tip
        // is shown; no callback follows in that case.
        if (!isSucc) {
            yibaoPay.onPhoneCodeRequestError(request);
            PayTipUtils.showRequestError(payController.getContext());
        }
    }

    private void submitVerifyCode(final PayRequest request, final String verifyCode) {
        // Every path hides this loading again: the callback on a reply, or the branch below when
        // sending fails.
        payController.showLoading();
        boolean result = BaiduBeanOrderRequester.submitVerifyCode(payController.getContext(), channelCallback, payChannel,
                request, verifyCode, payOrder, payParams, payInfo, new ICallback<Void>() {

                    @Override
                    public void onCallback(int code, String msg, Void result) {
                        payController.hideLoading();
                        if (code == 0) {
                            // Only success and codes that PayErrorUtil.isKnownError accepts reach
                            // the pay flow; any other failure code just shows a generic pay-error
                            // tip.
                            payFlow.onPayResult(code, msg);
                        } else if (code == 360101) {
                            // 360101: the verification code was not accepted
                            yibaoPay.clearVerifyCode();
                            PayTipUtils.showTip(payController.getContext(), "bdp_paycenter_tips_verify_code_fail");
                        } else if (PayErrorUtil.isKnownError(code)) {
                            payFlow.onPayResult(code, msg);
                        } else {
                            PayTipUtils.showPayError(payController.getContext());
                        }
                    }
                });
        if (!result) {
            payController.hideLoading();
            PayTipUtils.showRequestError(payController.getContext());
        } else {
            // The performance tag is recorded only when the submit was actually sent, before any
            // reply arrives.
            TagRecorder
                    .onTag(payController.getContext(), PerformanceTag.create(221).withState(true));
        }
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void setChannelCallback(PayChannel<CardNumberRules> channelCallback) {
        this.channelCallback = channelCallback;
    }

    public void setPayChannel(PayChannelInfo payChannel) {
        this.payChannel = payChannel;
    }
}
