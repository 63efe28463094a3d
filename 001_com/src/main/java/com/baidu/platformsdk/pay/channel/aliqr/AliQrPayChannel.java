/*
 * Runs a QR-code payment. start builds a PayMoneyController and then takes one of two paths: a
 * fixed-amount order requests the QR code at once, while any other order first shows an amount
 * picker, which writes the picked amount into payOrder and then requests the code. queryQrCode
 * shows loading and asks BaiduBeanOrderRequester for the code. Its callback stores the response in
 * queryResult before showQrCode reads it. When a code comes back, a dialog shows it and a
 * submitted (not yet confirmed) result is reported; pay-failure codes end the flow as failed, and
 * other errors only show a tip.
 */
package com.baidu.platformsdk.pay.channel.aliqr;

import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.analytics.BiRecorder;

import com.baidu.platformsdk.pay.channel.controller.PayMoneyController;
import com.baidu.platformsdk.pay.channel.controller.PayMoneyListener;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.weixinqr.WeixinQrDialog;
import com.baidu.platformsdk.pay.channel.weixinqr.WeixinQrPayChannel;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultStatus;
import com.baidu.platformsdk.utils.LogUtils;

import java.util.Hashtable;

public class AliQrPayChannel extends PayChannelBase {
    private final static String CHANNEL_NAME = "AliQrPay";

    /**
     * Set by the request callback on every answer, before showQrCode runs. showQrCode reads it for
     * the URL check and the order id, and it may be null when the answer carried no body.
     */
    private QrPayOrder queryResult;
    //用于弹出选择金额的弹框和生成二维码的按钮
    private PayMoneyController payController;

    public AliQrPayChannel() {
        super(CHANNEL_NAME);
    }

    /**
     * 发起支付
     */
    @Override
    public void start() {
        //统计点击进入支付宝二维码支付方式
        initPayFlow();
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("actionname", "pay_ali_qr_click");
        BiRecorder.recordEvent("sdkvdetail", ht);
    }

    private void initPayFlow() {
        // A new controller is made on each start. Both paths use it for the loading indicator and
        // the context, and the amount-picker path also shows it as the next screen.
        payController = new PayMoneyController(viewControllerManager);
        if (payOrder.isFixedAmount()) {
            LogUtils.logDebug(AliQrPayChannel.class.getSimpleName(), "fix pay");
            //定额支付
            startFixedPay();
        } else {
            LogUtils.logDebug(AliQrPayChannel.class.getSimpleName(), "nofix pay");
            //选择金额支付
            startMoneySelect();
        }
    }

    private void startFixedPay() {
        //定额支付不需要选择界面
        prepareFixedPay();
        queryQrCode();
    }

    private void startMoneySelect() {
        showMoneySelectView();
    }

    private void queryQrCode() {
        payController.showLoading();
        PayTipUtils.logPayOrder(this.getClass(), payOrder);
        // A false return means the request did not start, so the loading indicator shown above is
        // hidden here and a start-failure tip is shown instead.
        if (!BaiduBeanOrderRequester.requestAliQrCode(this.payController.getContext(),
                payConfig, qrParams, orderParams, extraParams, payOrder, new ICallback<QrPayOrder>() {
                    @Override
                    public void onCallback(int resultCode, String resultMsg, QrPayOrder result) {
                        LogUtils.logDebug(AliQrPayChannel.class.getSimpleName(), "QRQuery .. onCallback resultCode:" + resultCode);
                        payController.hideLoading();
                        // Stored before the result code is checked, so showQrCode and later reads
                        // see the latest answer even when it failed.
                        queryResult = result;
                        if (resultCode == 0) {
                            // If code 0 comes with a null result, a null URL is passed on;
                            // showQrCode then finds queryResult null and finishes the flow as
                            // failed.
                            String url = (result == null) ? null : result.getQrCodeUrl();
                            showQrCode(url);
                        } else if (PayErrorUtil.isPayFailCode(resultCode)) {
                            finishPayWithType(PayResultStatus.fail, resultMsg, (result == null) ? "" : result.getOrderId(), 2);
                        } else {
                            PayTipUtils.showRequestErrorTip(payController.getContext());
                        }
                    }
                })) {
            this.payController.hideLoading();
            PayTipUtils.showRequestStartFailTip(this.payController.getContext());
        }
    }

    protected void showQrCode(String url) {
        // This checks the stored response rather than the url argument. An empty QR URL ends the
        // flow as failed, using the order id when one is known and "" otherwise.
        if (queryResult == null || TextUtils.isEmpty(queryResult.getQrCodeUrl())) {
            finishPayWithType(PayResultStatus.fail, null, (queryResult == null) ? "" : queryResult.getOrderId(), 2);
            return;
        }

        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("actionname", "pay_ali_qr_show");
        BiRecorder.recordEvent("sdkvdetail", ht);
        // The close button only records an event and tells payFlowListener that the flow closed;
        // it reports no pay result of its own.
        WeixinQrDialog dialog = new WeixinQrDialog(viewControllerManager.getActivity(), "AliQrPay", url, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Hashtable<String, String> ht = new Hashtable<String, String>();
                ht.put("actionname", "pay_ali_qr_close");
                BiRecorder.recordEvent("sdkvdetail", ht);
                if (payFlowListener != null) payFlowListener.onFlowClosed();
            }
        });
        dialog.show();
        // Code 1 falls into the default branch, so the status sent is submit: the code is on
        // screen but the payment is not yet confirmed.
        PayResultStatus payResult = mapResultCode(1);
        notifyPayResult(payResult, "", (queryResult == null) ? "" : queryResult.getOrderId());
    }

    /**
     * Maps 0 to success, 2 to fail and 3 to cancel; any other code, such as 1, becomes submit.
     */
    protected PayResultStatus mapResultCode(int code) {
        PayResultStatus status;
        switch (code) {
            case 0:
                status = PayResultStatus.success;
                break;
            case 2:
                status = PayResultStatus.fail;
                break;
            case 3:
                status = PayResultStatus.cancel;
                break;
            default:
                status = PayResultStatus.submit;
        }
        return status;
    }

    private void showMoneySelectView() {
        LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "showPayMoneySelectView .");
        payController.setOnPayMoneyListener(new PayMoneyListener() {
            @Override
            public void onPayMoney(long money) {
                // Both the order amount and the channel amount are overwritten with the picked
                // value before queryQrCode sends payOrder.
                payOrder.setPayMoney(money);
                // 修改渠道传进来的参数
                payOrder.setChannelPayMoney(money);
                LogUtils.logDebug(WeixinQrPayChannel.class.getSimpleName(), "onPayMoney ." + money);
                queryQrCode();
            }
        });
        // The preset amounts and limits from payConfig feed the picker screen, which checks typed
        // amounts against the limits before calling back onPayMoney.
        payController.setAmountOptions(payConfig.getPresetAmounts(), payConfig.getUpperLimit(), payConfig.getLowerLimit());
        payController.setPayOrder(payOrder);
        payController.setPayMode(payModeInfo.getPayMode());
        viewControllerManager.showNext(payController, null);
    }
}
