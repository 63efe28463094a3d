/*
 * Runs the credit card payment within the inherited pay flow. start builds the card form and a
 * CreditCardPayController, passes the controller the channel, params and rules, and pushes the
 * form. If the config lists bound cards, a chooser page goes on top. A new card or a chosen bound
 * card becomes CardParams, which are stored on the pay controller and sent inside a PayOrder to
 * startPay. The end result comes back through onPayResult, and removeBind prunes the form's card
 * list after an unbind.
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import android.app.Activity;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditBindListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditCardRemoveBindListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditChooseListener;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.coder.BankCardItem;
import com.baidu.platformsdk.pay.coder.PayOrder;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 易宝信用卡支付（支付编码 QuickPay）：显示填卡页（卡号、有效期、CVV、手机号），
 * 用户提交后发短信验证码，验证码提交后的结果结束支付流程。用户有已绑定的卡（渠道配置带来）时，
 * 填卡页上面先是选卡页：用选中的卡支付、换一张新卡（回到填卡页）或者解绑。
 */
public class CreditCardPayChannel extends PayChannelBase implements CreditCardPayFlow {

    public static final String PAY_CODE = "QuickPay";

    private CreditCardBindViewController controller;
    private CreditCardPayController payController;
    private PayCreditChooseViewControllerDispatcher chooser;

    public CreditCardPayChannel() {
        super(PAY_CODE);
    }

    @Override
    public void start() {
        controller = new CreditCardBindViewController(viewControllerManager);
        controller.setCards(new ArrayList<BankCard>());
        // Falls back to rules with three empty length arrays when there is no config or its rules
        // are of another type.
        CardRules rules = payConfig != null && payConfig.getRules() instanceof CardRules
                ? (CardRules) payConfig.getRules() : new CardRules(new int[0], new int[0], new int[0]);
        controller.setCardRules(rules);
        controller.setAmount(payOrder.getPayAmount());
        // Both amount setters receive the same raw order amount.
        controller.setAmountValue(payOrder.getPayAmount());

        payController = new CreditCardPayController(controller, this);
        // With no config, the code and name both fall back to PAY_CODE.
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
                // The two trailing null slots are the ID number and real name that the cash card
                // flow fills.
                CardParams card = new CardParams(cardNumber, validDate, cvv, phone, null, null);
                // Card params are set on the pay controller before startPay, which receives the
                // same object inside the PayOrder.
                payController.setCardParams(card);
                payController.startPay(new PayOrder(payOrder.getCooperatorOrderSerial(), payOrder.getPayAmount(), card));
            }
        });
        // Replaces the empty list set at the top with the configured bound cards.
        controller.setCards(boundCards());
        controller.setOnCreditCardRemoveBindListener(new OnCreditCardRemoveBindListener() {
            @Override
            public void onRemoveBind(BankCardItem card) {
                removeBind(card, false);
            }
        });
        // The form goes first, so showPrevious from the chooser returns to it.
        viewControllerManager.showNext(controller, null);
        if (!controller.getCards().isEmpty()) {
            showBoundCards();
        }
    }

    /**
     * 渠道配置里带来的已绑定信用卡
     */
    private List<BankCard> boundCards() {
        List<BankCard> cards = new ArrayList<BankCard>();
        JSONArray bound = payConfig == null ? null : payConfig.getBindCards();
        // Non-object entries are skipped, and optString gives empty strings for missing keys. For
        // example, [card, null] yields one card.
        for (int i = 0; bound != null && i < bound.length(); i++) {
            JSONObject card = bound.optJSONObject(i);
            if (card != null) {
                cards.add(new BankCard(card.optString("BankName"), card.optString("CardNo"), card.optString("BindId")));
            }
        }
        return cards;
    }

    private void showBoundCards() {
        chooser = new PayCreditChooseViewControllerDispatcher(viewControllerManager);
        chooser.setAmount(payOrder.getPayAmount());
        chooser.setAmountValue(payOrder.getPayAmount());
        // The chooser is given the list returned by the form controller. removeBind prunes that
        // controller's list and then notifies the chooser.
        chooser.setCards(controller.getCards());
        chooser.setOnCreditChooseListener(new OnCreditChooseListener() {
            @Override
            public void onPay(BankCard card) {
                // A bound card is identified by its bind ID alone.
                CardParams bound = new CardParams(card.getBindId());
                payController.setCardParams(bound);
                payController.startPay(new PayOrder(payOrder.getCooperatorOrderSerial(), payOrder.getPayAmount(), bound));
            }

            @Override
            public void onSelectOtherCard() {
                chooser.showPrevious(null);
            }
        });
        chooser.setOnCreditCardRemoveBindListener(new OnCreditCardRemoveBindListener() {
            @Override
            public void onRemoveBind(BankCardItem card) {
                removeBind(card, true);
            }
        });
        // 卡都解绑了：回到填卡页
        chooser.setOnRemoveBindedAllCard(new PayCreditChooseViewControllerDispatcher.OnRemoveBindedAllCardListener() {
            // Both the all-cards-removed event and the no-bound-card event lead back to the form.
            @Override
            public void onRemoveAllCard() {
                chooser.showPrevious(null);
            }

            @Override
            public void onResumeNotBindedCard() {
                chooser.showPrevious(null);
            }
        });
        viewControllerManager.showNext(chooser, null);
    }

    /**
     * 解绑一张卡（选卡页或填卡页上的管理）。成功后卡从列表里去掉，选卡页用新的列表。
     */
    private void removeBind(final BankCardItem card, final boolean fromChooser) {
        final Activity activity = viewControllerManager.getActivity();
        // A false return means the request was not sent, and only the request error tip is shown.
        if (!BaiduBeanOrderRequester.removeBindCard(activity, payConfig, card, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void result) {
                // A non-zero code is a failed unbind, reported to whichever page started it.
                if (resultCode != 0) {
                    if (fromChooser) {
                        chooser.onRemoveBindFailed();
                    } else {
                        controller.onRemoveBindFailed();
                    }
                    return;
                }
                // The card leaves the form controller's list and its unbind dialog is cleared,
                // whichever page started the unbind. Only the chooser is then told of the success.
                controller.getCards().remove(card);
                controller.clearDisBindDialog();
                if (fromChooser) {
                    chooser.onRemoveCardSucceeded();
                }
            }
        })) {
            PayTipUtils.showRequestError(activity);
        }
    }

    /**
     * 0 已支付，其他为已知的失败码
     */
    @Override
    public void onPayResult(int code, String msg) {
        // Only code 0 finishes as success. Any other code finishes as a failure with msg.
        finishPay(code == 0 ? PayResultStatus.success : PayResultStatus.fail, msg, null);
    }
}
