/*
 * Holds the order, callback info and pay option for one cashier session. It starts the session by
 * pushing a PaymodeViewControllerDispatcher onto the manager and acts as the channels'
 * PayFlowListener. Each result becomes the activity's callback result, together with the
 * PayOrderInfo read from the launching intent under "order". Closing or finishing the flow
 * finishes the activity.
 */
package com.baidu.platformsdk.pay.cashier;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.model.PayCallbackInfo;
import com.baidu.platformsdk.pay.model.PayOption;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.result.PayResultStatus;

/**
 * 收银台流程：打开选择支付方式的页面，接收渠道的支付结果并交回支付页面（Activity）的结果：
 * 成功 0，取消 -3001，失败 -3002，已提交 -3003，附带游戏的订单。
 */
public class CashierFlow implements PayChannelBase.PayFlowListener {

    private static final String ORDER = "order";

    private ViewControllerManager manager;
    private PayOrder order;
    /**
     * Starts non-null so getCallbackInfo has a value even if setCallbackInfo is never called.
     */
    private PayCallbackInfo callbackInfo = new PayCallbackInfo();
    private PayOption payOption;
    private PaymodeViewControllerDispatcher dispatcher;

    public CashierFlow(ViewControllerManager manager) {
        this.manager = manager;
    }

    public void setOrder(PayOrder order) {
        this.order = order;
    }

    public PayOrder getOrder() {
        return order;
    }

    public void setCallbackInfo(PayCallbackInfo callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public PayCallbackInfo getCallbackInfo() {
        return callbackInfo;
    }

    public void setPayOption(PayOption payOption) {
        this.payOption = payOption;
    }

    /**
     * 直接用这个支付编码的渠道支付
     */
    public void setPayOption(String payCode) {
        // The new option carries only the pay code; its isCashierMode and isDirectPay then decide
        // the mode, as with the other setter.
        PayOption option = new PayOption();
        option.setPayCode(payCode);
        this.payOption = option;
    }

    public boolean isCashierMode() {
        // With no option set, the flow counts as cashier mode and not as a direct pay.
        return payOption == null || payOption.isCashierMode();
    }

    public boolean isDirectPay() {
        return payOption != null && payOption.isDirectPay();
    }

    public PayParams getPayParams() {
        // Needs setOrder to have been called first, because a null order throws here. A new object
        // with a null third argument is built on each call.
        return new PayParams(order.getProductName(), order.getRatio(), null);
    }

    public void start() {
        // Each start builds a new dispatcher, replacing any earlier one, and pushes it with no
        // bundle.
        dispatcher = new PaymodeViewControllerDispatcher(manager, this);
        manager.showNext(dispatcher, null);
    }

    public PaymodeViewControllerDispatcher getDispatcher() {
        return dispatcher;
    }

    private PayOrderInfo getOrderInfo() {
        // Read from the launching intent on every call; null if the intent has no such extra.
        return manager.getActivity().getIntent().getParcelableExtra(ORDER);
    }

    @Override
    public void onPayResult(PayResultStatus status, String msg, String orderId, boolean finished) {
        // finished selects setFinishActivityCallbackResult over setActivityCallbackResult; both
        // receive the status's result code, the message and the intent's order info.
        if (finished) {
            manager.setFinishActivityCallbackResult(status.getResultCode(), msg, getOrderInfo());
        } else {
            manager.setActivityCallbackResult(status.getResultCode(), msg, getOrderInfo());
        }
    }

    @Override
    public void onFlowClosed() {
        manager.finishActivity();
    }

    @Override
    public void onFinish() {
        // onFinish and onFlowClosed both end in manager.finishActivity.
        onFlowClosed();
    }
}
