/*
 * Starts payments for the cashier. Account payments (bean alone, or bean with a voucher or kudian)
 * always run through a bean-type flow that is built with the dispatcher. A chosen top-up channel
 * is mapped by its pay code to a flow object in createChannel. Every flow is wired the same way in
 * startChannel and gets the shared CashierFlow as its listener before start is called. Only
 * channel payments set the order's pay amount, to either the shortfall or the full order amount.
 */
package com.baidu.platformsdk.pay.cashier;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.aliqr.AliQrPayChannel;
import com.baidu.platformsdk.pay.channel.baidubean.BaiduBeanChannel;
import com.baidu.platformsdk.pay.channel.baidubeanvoucher.BaiduBeanVoucherChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.web.WebPayChannel;
import com.baidu.platformsdk.pay.channel.weixinqr.WeixinQrPayChannel;
import com.baidu.platformsdk.pay.channel.weixinwallet.WeixinWalletPayChannel;
import com.baidu.platformsdk.pay.channel.yibao.cashcard.CashCardPayChannel;
import com.baidu.platformsdk.pay.channel.yibao.creditcard.CreditCardPayChannel;
import com.baidu.platformsdk.pay.model.ExtraParams;
import com.baidu.platformsdk.pay.model.OrderParams;
import com.baidu.platformsdk.pay.model.PayModel;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.model.PaymentType;

/**
 * 收银台的支付入口：账户支付（号币、红包、看点券及其组合）走号币渠道，选中的充值渠道按支付编码
 * 交给对应的渠道流程（扫码、微信 App 支付、易宝储蓄卡/信用卡，其余走网页支付）。渠道结果都交给 CashierFlow。
 */
public class PaymodePayController {

    /** 支付编码 */
    public static final String PAY_CODE_ALI_QR = "AliQrPay";
    public static final String PAY_CODE_WEIXIN_QR = "WeixinQr";

    /**
     * Shared CashierFlow: it supplies the callback extras for every channel and receives each
     * channel's result as its pay-flow listener.
     */
    private CashierFlow flow;

    public PaymodePayController(CashierFlow flow) {
        this.flow = flow;
    }

    /**
     * Builds the order params for one payment; a null payModel leaves the coupon id null. Account
     * payments always pass deduction false and no payment type.
     */
    private OrderParams orderParams(String payCode, PayModel payModel, boolean deduction, PaymentType paymentType) {
        OrderParams params = new OrderParams();
        params.setPayCode(payCode);
        params.setCouponId(payModel == null ? null : payModel.getCouponId());
        params.setDeduction(deduction);
        params.setPaymentType(paymentType);
        return params;
    }

    /**
     * All setters run before start, which is the last call. The extra params combine the flow's
     * callback extra and ext info with the caller's extra string, which is null for channel
     * payments. Account info is passed only when a dispatcher is given, so flows started from
     * payWithChannel get no pay-mode info.
     */
    private void startChannel(PayChannelBase channel, PayChannel config, PayOrder orderInfo, String extra,
                              PayParams payParams, OrderParams orderParams, ViewControllerManager vcm,
                              PaymodeViewControllerDispatcher dispatcher) {
        channel.setViewControllerManager(vcm);
        channel.setPayOrder(orderInfo);
        channel.setPayConfig(config);
        channel.setPayParams(payParams);
        channel.setOrderParams(orderParams);
        channel.setExtraParams(new ExtraParams(flow.getCallbackInfo().getCallbackExtra(),
                flow.getCallbackInfo().getExtInfo(), extra));
        if (dispatcher != null) {
            channel.setPayModeInfo(dispatcher.getAccountInfo());
        }
        channel.setPayFlowListener(flow);
        channel.start();
    }

    /**
     * Account payments always use the first channel in the account info as their config. This
     * assumes the account info is loaded and its channel list is not empty.
     */
    private PayChannel beanChannel(PaymodeViewControllerDispatcher dispatcher) {
        return (PayChannel) dispatcher.getAccountInfo().getChannels().get(0);
    }

    public void payWithBean(PaymodeViewControllerDispatcher dispatcher, PayOrder orderInfo, String extra,
                            PayParams payParams, PayModel payModel, ViewControllerManager vcm) {
        // The same first account channel supplies both the config and the pay code. The bean flow
        // receives the dispatcher itself.
        startChannel(new BaiduBeanChannel(dispatcher), beanChannel(dispatcher), orderInfo, extra, payParams,
                orderParams(beanChannel(dispatcher).getPayCode(), payModel, false, null), vcm, dispatcher);
    }

    public void payWithBeanAndVoucher(PaymodeViewControllerDispatcher dispatcher, PayOrder orderInfo, String extra,
                                      PayParams payParams, PayModel payModel, ViewControllerManager vcm) {
        startChannel(new BaiduBeanVoucherChannel(dispatcher), beanChannel(dispatcher), orderInfo, extra, payParams,
                orderParams(beanChannel(dispatcher).getPayCode(), payModel, false, null), vcm, dispatcher);
    }

    public void payWithBeanAndKudian(PaymodeViewControllerDispatcher dispatcher, PayOrder orderInfo, String extra,
                                     PayParams payParams, PayModel payModel, ViewControllerManager vcm) {
        // Kudian payments reuse the bean-and-voucher flow unchanged, with the same config and pay
        // code.
        payWithBeanAndVoucher(dispatcher, orderInfo, extra, payParams, payModel, vcm);
    }

    public void payWithVoucher(PaymodeViewControllerDispatcher dispatcher, PayOrder orderInfo, PayParams payParams,
                               PayModel payModel, ViewControllerManager vcm) {
        // Voucher-only payments take their extra string from the cashier info rather than from the
        // caller, then use the bean-and-voucher flow.
        payWithBeanAndVoucher(dispatcher, orderInfo, dispatcher.getCashierInfo().getExtra(), payParams, payModel, vcm);
    }

    public void payWithKudian(PaymodeViewControllerDispatcher dispatcher, PayOrder orderInfo, PayParams payParams,
                              PayModel payModel, ViewControllerManager vcm) {
        // Kudian-only payments follow the same path as voucher-only payments.
        payWithBeanAndVoucher(dispatcher, orderInfo, dispatcher.getCashierInfo().getExtra(), payParams, payModel, vcm);
    }

    /**
     * 选中的渠道支付。deduction 时渠道只付 payAmount（账户部分之外的差额），否则付订单金额。
     */
    public void payWithChannel(PayOrder orderInfo, PayChannel channel, PayParams payParams, PayModel payModel,
                               boolean deduction, PaymentType paymentType, long payAmount, ViewControllerManager vcm) {
        // Example: with order amount 1000, deduction with payAmount 300 sets 300. Deduction with
        // payAmount 0, or no deduction, sets 1000.
        orderInfo.setPayAmount(deduction && payAmount > 0 ? payAmount : orderInfo.getAmount());
        PayChannelBase flowChannel = createChannel(channel.getPayCode());
        // Only a null pay code yields no flow; the tip is shown and nothing starts.
        if (flowChannel == null) {
            PayTipUtils.showTip(vcm.getActivity(), "bdp_paycenter_tips_paychannel_unsupported");
            return;
        }
        // The dispatcher argument is null here, so no account info reaches the channel.
        startChannel(flowChannel, channel, orderInfo, null, payParams,
                orderParams(channel.getPayCode(), payModel, deduction, paymentType), vcm, null);
    }

    /**
     * 支付编码到渠道流程
     */
    static PayChannelBase createChannel(String payCode) {
        // Checks run in order and the first matching code wins. Calling equals on the constants
        // means a null payCode does not throw and falls through to the last line.
        if (PAY_CODE_ALI_QR.equals(payCode)) {
            return new AliQrPayChannel();
        }
        if (PAY_CODE_WEIXIN_QR.equals(payCode)) {
            return new WeixinQrPayChannel();
        }
        if (WeixinWalletPayChannel.PAY_CODE.equals(payCode)) {
            return new WeixinWalletPayChannel();
        }
        if (CashCardPayChannel.PAY_CODE.equals(payCode)) {
            return new CashCardPayChannel();
        }
        if (CreditCardPayChannel.PAY_CODE.equals(payCode)) {
            return new CreditCardPayChannel();
        }
        // 其他支付编码走网页支付
        return payCode == null ? null : new WebPayChannel(payCode);
    }
}
