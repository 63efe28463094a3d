/*
 * Runs a QR-code payment. startPay creates the money controller, then either requests an order at
 * once when the amount is fixed, or first shows the money selection view, whose callback sets the
 * amount and then requests the order. The order request is answered through a callback that stores
 * the returned order in the shared field, then either opens the QR dialog through performPay or
 * reacts to the failure by result code. Once the dialog is shown the channel reports a submitted
 * status, and closing the dialog records an event and ends the flow through payFlowListener.
 */
package com.baidu.platformsdk.pay.channel.weixinqr;

import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.PerformanceTag;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.pay.channel.controller.PayMoneyListener;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultStatus;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.BDPWXPayVersion;

import java.util.Hashtable;

/**
 * 微信二维码支付渠道
 */

public class WeixinQrPayChannel extends PayChannelBase {

    private static final String CHANNEL_NAME = "WeixinQr";

    /**
     * A new controller is created on each initPayFlow call. requestOrder and the money selection
     * listener use it for context, loading state and navigation, so startPay must run before
     * either of them.
     */
    private com.baidu.platformsdk.pay.channel.controller.PayMoneyController controller;

    /**
     * Written by the order callback on every result, including failures where it may be null, and
     * read by performPay for the QR text check and the order id.
     */
    protected QrPayOrder order;

    public WeixinQrPayChannel() {
        super(CHANNEL_NAME);
    }

    @Override
    public void startPay() {
        initPayFlow();
        // The click event is recorded after initPayFlow returns, so in the fixed-amount case the
        // order request has already been issued by then.
        Hashtable<String, String> dictionary = new Hashtable<String, String>();
        dictionary.put("actionname", "pay_weixin_qr_click");
        BiRecorder.recordEvent("sdkvdetail", dictionary);
    }

    private void initPayFlow() {
        controller = new com.baidu.platformsdk.pay.channel.controller.PayMoneyController(viewControllerManager);

        if (orderInfo.isFixedMoney()) {
            LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "fix pay");
            startFixPay();
        } else {
            LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "nofix pay");
            startNoFixPay();
        }
    }

    /**
     * 定额支付
     */
    private void startFixPay() {
        preparePay();
        requestOrder();
    }

    /**
     * 非定额
     */
    private void startNoFixPay() {
        showMoneySelect();
    }

    private void requestOrder() {
        controller.showLoading();
        PayTipUtils.logPayInfo(getClass(), orderInfo);
        BDPWXPayVersion bdpwxPayVersion = BDPWXPaySDK.getBDPWXPayVersion(controller.getContext());
        // A false return is handled here by hiding the loader and showing the request-failure tip.
        // A true return only records performance tag 213 with state true and leaves the rest to
        // the callback.
        if (!BaiduBeanOrderRequester.requestOrder(controller.getContext(), payParams, payType, productId, extInfo, orderInfo,
                bdpwxPayVersion.getWeiXinPlugInSDKVersion() + "",
                bdpwxPayVersion.getWeiXinPlugInVersion() + "",
                bdpwxPayVersion.getWeiXinVersion() + "", new ICallback<QrPayOrder>() {

            @Override
            public void onCallback(int resultCode, String str, QrPayOrder data) {
                LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "requestOrder .. onCallback resultCode:" + resultCode);
                controller.hideLoading();
                order = data;

                // Result code 0 opens the QR dialog with the returned URL, and 386101 gets no
                // further reaction. For 386102, the server message is shown, the flow returns to
                // the money view only for non-fixed amounts, and tag 214 is recorded as failed.
                // Any other code ends the flow as failed if PayErrorUtil classifies it as a pay
                // error; otherwise it shows the generic order-failure tip and records tag 214.
                if (resultCode == 0) {
                    //成功
                    String url = data.getQrUrl();
                    performPay(url);
                } else if (resultCode == 386101) {
                    //不处理
                } else if (resultCode == 386102) {
                    ToastUtils.show(controller.getContext(), str);
                    if (!orderInfo.isFixedMoney()) {
                        controller.showPrevious(null);
                    }
                    TagRecorder.onTag(controller.getContext(), PerformanceTag.create(214).withState(false));
                } else {
                    if (PayErrorUtil.isPayError(resultCode)) {
                        finishPay(PayResultStatus.fail, str, order == null ? "" : order.getOrderId());
                    } else {
                        PayTipUtils.showOrderFailTip(controller.getContext());
                        TagRecorder.onTag(controller.getContext(), PerformanceTag.create(214).withState(false));
                    }
                }

            }
        })) {
            controller.hideLoading();
            PayTipUtils.showRequestFailTip(controller.getContext());
        } else {
            TagRecorder.onTag(controller.getContext(), PerformanceTag.create(213).withState(true));
        }
    }

    //显示二维码支付对话框
    protected void performPay(String url) {
        LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "performPay .");
        // The check reads the stored order rather than the url argument; coming from requestOrder,
        // both hold the same text. A missing order or empty QR text ends the flow as failed with a
        // null message, and with an empty order id when there is no order.
        if (order == null || TextUtils.isEmpty(order.getQrUrl())) {
            finishPay(PayResultStatus.fail, null, order == null ? "" : order.getOrderId());
            return;
        }

        Hashtable<String, String> dictionary = new Hashtable<String, String>();
        dictionary.put("actionname", "pay_weixin_qr_show");
        BiRecorder.recordEvent("sdkvdetail", dictionary);

        // CHANNEL_NAME is passed as the pay type, so the dialog takes its "WeixinQr" branch for
        // header, hint and bar color.
        WeixinQrDialog weixinQrDialog = new WeixinQrDialog(viewControllerManager.getActivity(), CHANNEL_NAME, url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hashtable<String, String> dictionary = new Hashtable<String, String>();
                dictionary.put("actionname", "pay_weixin_qr_close");
                BiRecorder.recordEvent("sdkvdetail", dictionary);
                if (payFlowListener != null) {
                    payFlowListener.onFinish();
                }
            }
        });
        weixinQrDialog.show();
        // toPayResult(1) matches no case and keeps the default submit, so showing the dialog
        // reports the order as submitted, not as paid.
        notifyPayResult(toPayResult(1), "", order == null ? "" : order.getOrderId());
    }

    /**
     * Maps a numeric code to a status: 0 gives success, 2 gives fail, 3 gives cancel, and anything
     * else, such as 1, gives submit.
     */
    protected PayResultStatus toPayResult(int param) {
        PayResultStatus result = PayResultStatus.submit;
        switch (param) {
            case 0:
                result = PayResultStatus.success;
                break;
            case 3:
                result = PayResultStatus.cancel;
                break;
            case 2:
                result = PayResultStatus.fail;
                break;

        }
        return result;
    }

    private void showMoneySelect() {
        LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "showPayMoneySelectView .");
        // The listener is installed before showNext pushes the view, so an amount chosen there
        // reaches this callback. The callback sets both pay money and order money to the same
        // price before requesting the order.
        controller.setOnPayMoneyListener(new PayMoneyListener() {

            @Override

            public void onPayMoney(long price) {
                TagRecorder.onTag(controller.getContext(), TagCodes.createTag(56));
                orderInfo.setPayMoney(price);
                orderInfo.setOrderMoney(price);
                LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "onPayMoney ." + price);
                requestOrder();
            }
        });

        controller.setPayInfo(payParams.getProductName(), payParams.getRatio(), payParams.getUnitName());
        controller.setOrderInfo(orderInfo);

        controller.setMoneyOptions(channelConfig.getMoneyOptions());

        viewControllerManager.showNext(controller, null);
    }

}
