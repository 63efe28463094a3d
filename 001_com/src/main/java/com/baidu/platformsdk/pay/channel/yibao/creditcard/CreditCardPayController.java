/*
 * Drives the verification-code step of a credit-card payment. startPay and startPayWithCode give
 * the order to a CardVerifier along with two listeners, and the verifier calls back through them.
 * A resend request goes to verifyPhoneAndPay, which asks PayOrderRequester for a new phone code. A
 * code submission goes to validateVerifyCode, which submits the payment. The channel and parameter
 * objects are held only through setters and passed on as they are, so they must be set before the
 * verifier triggers either request. Successful and retryable results go to the CreditCardPayFlow.
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.PayOrderRequester;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.yibao.CardVerifier;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnRequestVerifyPhoneCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnValidVerifyCodeListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.PayCreditCardListener;
import com.baidu.platformsdk.pay.coder.PayOrder;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.ExtraParams;
import com.baidu.platformsdk.pay.model.OrderParams;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.model.PayValidator;

public class CreditCardPayController {
    private PayController payController;
    private CreditCardPayFlow payFlow;

    private CardVerifier cardVerifier;
    private PayChannel<CardRules> payChannel;
    private ExtraParams extraParams;
    private CardParams cardParams;
    private PayParams payParams;
    private OrderParams orderParams;
    /**
     * Passed to the verifier on every start call, so it must be set before startPay or
     * startPayWithCode.
     */
    private PayCreditCardListener payListener;

    public void setPayListener(PayCreditCardListener listener) {
        payListener = listener;
    }

    // 重新发送验证码
    private OnRequestVerifyPhoneCodeListener phoneCodeListener = new OnRequestVerifyPhoneCodeListener() {

        @Override
        public void onRequestVerifyPhoneCode(PayOrder order) {
            verifyPhoneAndPay(order);
        }
    };

    // 提交验证码，提交支付
    private OnValidVerifyCodeListener verifyCodeListener = new OnValidVerifyCodeListener() {

        @Override
        public void onValidVerifyCode(PayOrder order, String code) {
            validateVerifyCode(order, code);
        }
    };

    public CreditCardPayController(PayController payController, CreditCardPayFlow flow) {
        this.payController = payController;
        this.payFlow = flow;
        // One verifier is built from the activity and reused for every order this controller
        // handles.
        this.cardVerifier = new CardVerifier(this.payController.getActivity());
    }

    public void startPay(PayOrder order) {
        // The order and listeners are registered with the verifier first, and then its pay view is
        // shown.
        this.cardVerifier.startPay(order, payListener, phoneCodeListener, verifyCodeListener);
        this.cardVerifier.showPayView(order);
    }

    public void startPayWithCode(PayOrder order, String code, int payType) {
        this.cardVerifier.verifyCode(order, code, payType,  payListener, phoneCodeListener, verifyCodeListener);
    }

    private void verifyPhoneAndPay(final PayOrder order) {
        // If requestPhoneCode returns false, this method shows the fallback view and a
        // network-error tip right away.
        if (!PayOrderRequester.requestPhoneCode(payController.getContext(), order, payChannel, payParams,
                new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String parm, Void result) {
                        // Result code 0 reopens the pay view so the new code can be entered. Any
                        // other code shows the request-failed view.
                        if (resultCode == 0) {
                            cardVerifier.showPayView(order);
                        } else {
                            cardVerifier.showRequestFailed(order);
                        }

                    }
                })) {
            cardVerifier.showPayFallback(order);
            PayTipUtils.showNetworkError(payController.getContext());
        }
    }

    private void validateVerifyCode(PayOrder order, String code) {
        // The loading indicator is hidden on every path: either in the callback or right away when
        // submitPay returns false.
        payController.showLoading();

        if (!PayOrderRequester.submitPay(payController.getContext(), payChannel,
                cardParams, order, code, orderParams, extraParams, payParams,
                new ICallback<Void>() {

                    @Override
                    public void onCallback(int resultCode, String parm, Void result) {
                        payController.hideLoading();
                        // Code 0 and retry codes go to the flow. 360101 keeps the user on the code
                        // screen with the code reset. Any other code shows only a generic error
                        // tip.
                        if (resultCode == 0) {
                            payFlow.onPayResult(resultCode, parm);
                        } else if (resultCode == 360101) {
                            // the verification code was rejected
                            cardVerifier.resetVerifyCode();
                            PayTipUtils.showTip(payController.getContext(), "bdp_paycenter_tips_verify_code_fail");
                        } else if (PayValidator.isRetryCode(resultCode)){
                            payFlow.onPayResult(resultCode, parm);
                        } else {
                            PayTipUtils.showUnknownError(payController.getContext());
                        }
                    }
                })) {
            payController.hideLoading();
            PayTipUtils.showNetworkError(payController.getContext());
        } else {
            // Performance tag 219 is recorded only when submitPay returns true.
            TagRecorder.onTag(payController.getContext(),
                    PerformanceTag.create(219).withState(true));
        }
    }

    public void setPayChannel(PayChannel<CardRules> channel) {
        payChannel = channel;
    }

    public void setExtraParams(ExtraParams param) {
        extraParams = param;
    }

    public void setCardParams(CardParams param) {
        cardParams = param;
    }

    public void setPayParams(PayParams param) {
        payParams = param;
    }

    public void setOrderParams(OrderParams param) {
        orderParams = param;
    }
}
