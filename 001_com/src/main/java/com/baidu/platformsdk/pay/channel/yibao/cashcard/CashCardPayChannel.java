package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.yibao.common.BankCardBindListener;
import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.PayChannelInfo;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import java.util.ArrayList;

/**
 * 易宝储蓄卡支付（支付编码 YiBaoCashCardPay）：显示填卡页，用户提交后发短信验证码，
 * 验证码提交后的结果结束支付流程。
 */
public class CashCardPayChannel extends PayChannelBase implements CashCardPayFlow {

    public static final String PAY_CODE = "YiBaoCashCardPay";

    private CashCardPayController controller;
    private CashCardPayManager manager;

    public CashCardPayChannel() {
        super(PAY_CODE);
    }

    @Override
    public void start() {
        controller = new CashCardPayController(viewControllerManager);
        controller.setPayAmount(payOrder.getPayAmount());
        controller.setBankCardList(new ArrayList<BankCardInfo>());
        CardNumberRules rules = payConfig != null && payConfig.getRules() instanceof CardNumberRules
                ? (CardNumberRules) payConfig.getRules() : new CardNumberRules();
        controller.setCardRules(rules);

        manager = new CashCardPayManager(controller, this);
        PayChannel<CardNumberRules> channel = new PayChannel<CardNumberRules>(payConfig == null ? PAY_CODE
                : payConfig.getPayCode(), payConfig == null ? PAY_CODE : payConfig.getName());
        channel.setRules(rules);
        manager.setChannelCallback(channel);
        manager.setPayOrder(payOrder);
        manager.setPayParams(payParams);
        manager.setPayInfo(new PayInfo(extraParams == null ? null : extraParams.getCallbackExtra(),
                extraParams == null ? null : extraParams.getExtInfo(),
                extraParams == null ? null : extraParams.getCashierExtra()));
        PayChannelInfo channelInfo = new PayChannelInfo();
        if (orderParams != null) {
            channelInfo.setPayCode(orderParams.getPayCode());
            channelInfo.setCouponId(orderParams.getCouponId());
            channelInfo.setDeduction(orderParams.isDeduction());
            channelInfo.setPaymentType(orderParams.getPaymentType());
        }
        manager.setPayChannel(channelInfo);

        controller.setOnBankCardBindListener(new BankCardBindListener() {
            @Override
            public void onPay(String cardNumber, String idCardNo, String realName, String phone) {
                manager.requestVerifyCode(new PayRequest(payOrder.getCooperatorOrderSerial(),
                        payOrder.getPayAmount(), new CardParams(cardNumber, null, null, phone, idCardNo, realName)));
            }
        });
        viewControllerManager.showNext(controller, null);
    }

    /**
     * 0 已支付，其他为已知的失败码
     */
    @Override
    public void onPayResult(int code, String msg) {
        finishPay(code == 0 ? PayResultStatus.success : PayResultStatus.fail, msg, null);
    }
}
