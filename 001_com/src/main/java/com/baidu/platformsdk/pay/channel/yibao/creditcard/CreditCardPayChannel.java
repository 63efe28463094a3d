package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditBindListener;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.PayOrder;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import java.util.ArrayList;

/**
 * 易宝信用卡支付（支付编码 QuickPay）：显示填卡页（卡号、有效期、CVV、手机号），
 * 用户提交后发短信验证码，验证码提交后的结果结束支付流程。
 */
public class CreditCardPayChannel extends PayChannelBase implements CreditCardPayFlow {

    public static final String PAY_CODE = "QuickPay";

    private CreditCardBindViewController controller;
    private CreditCardPayController payController;

    public CreditCardPayChannel() {
        super(PAY_CODE);
    }

    @Override
    public void start() {
        controller = new CreditCardBindViewController(viewControllerManager);
        controller.setCards(new ArrayList<BankCard>());
        CardRules rules = payConfig != null && payConfig.getRules() instanceof CardRules
                ? (CardRules) payConfig.getRules() : new CardRules(new int[0], new int[0], new int[0]);
        controller.setCardRules(rules);
        controller.setAmount(payOrder.getPayAmount());
        controller.setAmountValue(payOrder.getPayAmount());

        payController = new CreditCardPayController(controller, this);
        PayChannel<CardRules> channel = new PayChannel<CardRules>(payConfig == null ? PAY_CODE
                : payConfig.getPayCode(), payConfig == null ? PAY_CODE : payConfig.getName());
        channel.setRules(rules);
        payController.setPayChannel(channel);
        payController.setPayParams(payParams);
        payController.setOrderParams(orderParams);
        payController.setExtraParams(extraParams);

        controller.setOnCreditBindListener(new OnCreditBindListener() {
            @Override
            public void onPay(String cardNumber, String validDate, String cvv, String phone) {
                CardParams card = new CardParams(cardNumber, validDate, cvv, phone, null, null);
                payController.setCardParams(card);
                payController.startPay(new PayOrder(payOrder.getCooperatorOrderSerial(), payOrder.getPayAmount(), card));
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
