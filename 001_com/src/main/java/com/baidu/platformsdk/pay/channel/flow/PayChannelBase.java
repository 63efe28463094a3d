/*
 * Base for one channel payment. The cashier fills in the order, channel, parameters and listener
 * through the setters, calls start(), and the channel reports back through PayFlowListener. Each
 * setter keeps a pair of fields in step, so subclasses can read either name. A private finished
 * flag makes finishPay one-shot and silences notifyPayResult afterwards, so an instance serves a
 * single payment.
 */
package com.baidu.platformsdk.pay.channel.flow;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.PayModeInfo;
import com.baidu.platformsdk.pay.model.ExtraParams;
import com.baidu.platformsdk.pay.model.OrderParams;
import com.baidu.platformsdk.pay.model.PayOrder;
import com.baidu.platformsdk.pay.model.PayParams;
import com.baidu.platformsdk.pay.result.PayResultStatus;

/**
 * 一次渠道支付。收银台选中渠道后填好订单、渠道配置等参数，再调 start()；渠道结束时用
 * finishPay 把结果交回收银台（收银台据此结束支付页面），只报结果不结束时用 notifyPayResult
 * （比如二维码已经显示，用户还可能继续扫码），渠道自己的界面关闭时调用 onFlowClosed。
 * 二维码渠道的旧名字（startPay、orderInfo、channelConfig、onFinish）指向同样的东西。
 */
public abstract class PayChannelBase {

    /**
     * 收银台接收渠道结果
     */
    public interface PayFlowListener {
        /**
         * @param finished true 时支付流程结束，收银台关闭
         */
        void onPayResult(PayResultStatus status, String msg, String orderId, boolean finished);

        /**
         * 渠道自己的界面（比如二维码弹框）关闭了
         */
        void onFlowClosed();

        void onFinish();
    }

    /**
     * 二维码下单的应答：二维码链接和订单号；微信 App 支付时还有交给微信插件的参数（JSON）
     */
    public static class QrPayOrder {
        private String qrUrl;
        private String orderId;
        private String appPayParams;

        /**
         * appPayParams is not set by the constructor and stays null until setAppPayParams is
         * called.
         */
        public QrPayOrder(String qrUrl, String orderId) {
            this.qrUrl = qrUrl;
            this.orderId = orderId;
        }

        public String getQrUrl() {
            return qrUrl;
        }

        /**
         * Same value as getQrUrl.
         */
        public String getQrCodeUrl() {
            return qrUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getAppPayParams() {
            return appPayParams;
        }

        public void setAppPayParams(String appPayParams) {
            this.appPayParams = appPayParams;
        }
    }

    protected final String channelName;

    protected ViewControllerManager viewControllerManager;

    protected PayOrder payOrder;
    protected PayOrder orderInfo;

    protected PayChannel payConfig;
    protected PayChannel channelConfig;

    protected PayParams qrParams;
    protected PayParams payParams;
    protected OrderParams orderParams;
    protected ExtraParams extraParams;
    protected PayModeInfo payModeInfo;

    protected String payType;
    protected String productId;
    protected String extInfo;

    protected PayFlowListener payFlowListener;

    /**
     * 最后一次结果的类型，比如 2 表示二维码渠道的结果
     */
    protected int resultType;

    /**
     * Never reset. Once a result has finished the flow, every later finishPay or notifyPayResult
     * on this instance is ignored.
     */
    private boolean finished;

    public PayChannelBase(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * 发起支付
     */
    public void start() {
        // The default start only calls startPay, which does nothing here; a subclass overrides one
        // of the two.
        startPay();
    }

    public void startPay() {
    }

    public void setViewControllerManager(ViewControllerManager viewControllerManager) {
        this.viewControllerManager = viewControllerManager;
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
        // orderInfo and payOrder always point to the same order, as do the pairs set by
        // setPayConfig and setPayParams.
        this.orderInfo = payOrder;
    }

    public void setPayConfig(PayChannel payConfig) {
        this.payConfig = payConfig;
        this.channelConfig = payConfig;
        // payType comes from the channel's pay code and is cleared when the channel is null.
        this.payType = payConfig == null ? null : payConfig.getPayCode();
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
        this.qrParams = payParams;
    }

    public void setOrderParams(OrderParams orderParams) {
        this.orderParams = orderParams;
    }

    public void setExtraParams(ExtraParams extraParams) {
        this.extraParams = extraParams;
        this.extInfo = extraParams == null ? null : extraParams.getExtInfo();
    }

    public void setPayModeInfo(PayModeInfo payModeInfo) {
        this.payModeInfo = payModeInfo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPayFlowListener(PayFlowListener payFlowListener) {
        this.payFlowListener = payFlowListener;
    }

    /**
     * 定额支付：渠道要付的是收银台定下的金额（账户部分抵扣后剩下的），没有定下时是订单金额
     */
    protected void prepareFixedPay() {
        // Fills in only when the cashier has not set a positive pay amount. Example: amount 600
        // with pay amount 0 sets the channel pay money to 600; with pay amount 200 the channel pay
        // money is left as it was.
        if (payOrder != null && payOrder.getPayAmount() <= 0) {
            payOrder.setChannelPayMoney(payOrder.getAmount());
        }
    }

    protected void preparePay() {
        prepareFixedPay();
    }

    /**
     * 报结果并结束支付流程。只第一次有效。
     */
    protected void finishPay(PayResultStatus status, String msg, String orderId) {
        if (finished) {
            return;
        }
        // The flag is set before the listener call, so a second result raised from inside the
        // listener is already ignored. It is set even when there is no listener, and the result is
        // then lost.
        finished = true;
        if (payFlowListener != null) {
            payFlowListener.onPayResult(status, msg, orderId, true);
        }
    }

    protected void finishPayWithType(PayResultStatus status, String msg, String orderId, int type) {
        // resultType is stored even when the flow has already finished and the result itself is
        // dropped.
        resultType = type;
        finishPay(status, msg, orderId);
    }

    /**
     * 只报结果，流程还没结束
     */
    protected void notifyPayResult(PayResultStatus status, String msg, String orderId) {
        if (finished) {
            return;
        }
        // Passes finished=false so the cashier keeps its page open.
        if (payFlowListener != null) {
            payFlowListener.onPayResult(status, msg, orderId, false);
        }
    }
}
