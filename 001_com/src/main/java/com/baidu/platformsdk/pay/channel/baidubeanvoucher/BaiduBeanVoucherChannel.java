/*
 * Pays an order with a voucher through one request. start shows loading and sends the voucher
 * request for the first channel in payModeInfo. The callback finishes the flow as success on code
 * 0 or as failure on a pay-failure code; any other code only shows a request-error tip and leaves
 * the flow open. Performance tag 227 marks a started request and tag 228 marks an arrived answer.
 */
package com.baidu.platformsdk.pay.channel.baidubeanvoucher;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.coder.PayCodeResponse;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultStatus;

public class BaiduBeanVoucherChannel extends PayChannelBase {
    /**
     * This is the same name as the balance channel uses, so both report under "BaiduBean".
     */
    private final static String CHANNEL_NAME = "BaiduBean";

    private PaymodeViewControllerDispatcher dispatcher;
    private PayCodeResponse payResult;

    public BaiduBeanVoucherChannel(PaymodeViewControllerDispatcher dispatcher) {
        super(CHANNEL_NAME);
        this.dispatcher = dispatcher;
    }

    /**
     * 发起支付
     */
    @Override
    public void start() {
        this.dispatcher.showLoading();
        PayTipUtils.logPayOrder(this.getClass(), payOrder);
        // get(0) requires at least one channel in payModeInfo. If the request cannot start, the
        // loading indicator is hidden and a start-failure tip replaces the wait.
        if (!BaiduBeanOrderRequester.requestBaiduBeanVoucherPay(this.dispatcher.getContext(),
                (PayChannel) payModeInfo.getChannels().get(0), payOrder, orderParams, extraParams,
                new ICallback<PayCodeResponse>() {
                    @Override
                    public void onCallback(int resultCode, String resultMsg, PayCodeResponse result) {
                        dispatcher.hideLoading();
                        // Recorded for every answer, whatever its code.
                        TagRecorder.onTag(dispatcher.getContext(), PerformanceTag.create(228).withState(false));
                        if (resultCode == 0) {
                            // Set only on success, so the failure branch uses an order id left
                            // from before, or "" when none was stored.
                            payResult = result;
                            finishPay(PayResultStatus.success, resultMsg,
                                    (payResult == null) ? "" : payResult.getOrderId());
                        } else if (PayErrorUtil.isPayFailCode(resultCode)) {
                            finishPay(PayResultStatus.fail, resultMsg,
                                    (payResult == null) ? "" : payResult.getOrderId());
                        } else {
                            PayTipUtils.showRequestErrorTip(dispatcher.getContext());
                        }
                    }
                })) {
            this.dispatcher.hideLoading();
            PayTipUtils.showRequestStartFailTip(this.dispatcher.getContext());
        } else {
            // Recorded only when requestBaiduBeanVoucherPay returned true.
            TagRecorder.onTag(dispatcher.getContext(), PerformanceTag.create(227).withState(true));
        }
    }
}
