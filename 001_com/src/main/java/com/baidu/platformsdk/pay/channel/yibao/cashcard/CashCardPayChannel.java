/*
 * Runs the cash card payment within the inherited pay flow. start builds the card form controller
 * and a CashCardPayManager, feeds them the inherited order, config and params, and pushes the
 * form. When the config lists bound cards, a chooser page is pushed on top. Both pages hand a
 * PayRequest to manager.requestVerifyCode, and the manager ends the flow through onPayResult.
 * removeBind keeps the form's card list and the chooser in step after an unbind.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import android.app.Activity;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.action.BaiduBeanOrderRequester;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.flow.PayChannelBase;
import com.baidu.platformsdk.pay.channel.yibao.common.BankCardBindListener;
import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.channel.yibao.common.CardRemoveBindListener;
import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.coder.BankCardItem;
import com.baidu.platformsdk.pay.coder.PayRequest;
import com.baidu.platformsdk.pay.model.CardParams;
import com.baidu.platformsdk.pay.model.PayChannelInfo;
import com.baidu.platformsdk.pay.model.PayInfo;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.result.PayResultStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 易宝储蓄卡支付（支付编码 YiBaoCashCardPay）：显示填卡页，用户提交后发短信验证码，
 * 验证码提交后的结果结束支付流程。用户有已绑定的卡（渠道配置带来）时，填卡页上面先是选卡页：
 * 用选中的卡支付、换一张新卡（回到填卡页）或者解绑。
 */
public class CashCardPayChannel extends PayChannelBase implements CashCardPayFlow {

    public static final String PAY_CODE = "YiBaoCashCardPay";

    private CashCardPayController controller;
    private CashCardPayManager manager;
    private PayCashCardChooseViewControllerDispatcher chooser;

    public CashCardPayChannel() {
        super(PAY_CODE);
    }

    @Override
    public void start() {
        controller = new CashCardPayController(viewControllerManager);
        controller.setPayAmount(payOrder.getPayAmount());
        // An empty list is set first and is replaced by the configured bound cards further down.
        controller.setBankCardList(new ArrayList<BankCardInfo>());
        // Without a config, or with rules of another type, an empty CardNumberRules is used, so no
        // length lists apply.
        CardNumberRules rules = payConfig != null && payConfig.getRules() instanceof CardNumberRules
                ? (CardNumberRules) payConfig.getRules() : new CardNumberRules();
        controller.setCardRules(rules);

        manager = new CashCardPayManager(controller, this);
        // With no config, the channel's code and name both fall back to PAY_CODE.
        PayChannel<CardNumberRules> channel = new PayChannel<CardNumberRules>(payConfig == null ? PAY_CODE
                : payConfig.getPayCode(), payConfig == null ? PAY_CODE : payConfig.getName());
        channel.setRules(rules);
        manager.setChannelCallback(channel);
        manager.setPayOrder(payOrder);
        manager.setPayParams(payParams);
        // Each PayInfo field is null when there are no extra params.
        manager.setPayInfo(new PayInfo(extraParams == null ? null : extraParams.getCallbackExtra(),
                extraParams == null ? null : extraParams.getExtInfo(),
                extraParams == null ? null : extraParams.getCashierExtra()));
        PayChannelInfo channelInfo = new PayChannelInfo();
        // Without order params, the channel info keeps its defaults.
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
                // The two null slots are the valid date and CVV that the credit card flow fills. A
                // cash card sends the ID number and real name instead.
                manager.requestVerifyCode(new PayRequest(payOrder.getCooperatorOrderSerial(),
                        payOrder.getPayAmount(), new CardParams(cardNumber, null, null, phone, idCardNo, realName)));
            }
        });
        controller.setBankCardList(boundCards());
        controller.setOnCardRemoveBindListener(new CardRemoveBindListener() {
            @Override
            public void onRemoveBind(BankCardItem card) {
                removeBind(card, false);
            }
        });
        // The form is pushed before the chooser. Leaving the chooser with showPrevious therefore
        // leads back to the form, which onSelectOtherCard and an emptied card list rely on.
        viewControllerManager.showNext(controller, null);
        if (!controller.getBankCardList().isEmpty()) {
            showBoundCards();
        }
    }

    /**
     * 渠道配置里带来的已绑定储蓄卡
     */
    private List<BankCardInfo> boundCards() {
        List<BankCardInfo> cards = new ArrayList<BankCardInfo>();
        JSONArray bound = payConfig == null ? null : payConfig.getBindCards();
        // Entries that are not JSON objects are skipped, and missing keys become empty strings
        // through optString. For example, [card, null, card] yields two cards.
        for (int i = 0; bound != null && i < bound.length(); i++) {
            JSONObject card = bound.optJSONObject(i);
            if (card != null) {
                cards.add(new BankCardInfo(card.optString("BankName"), card.optString("CardNo"), card.optString("BindId")));
            }
        }
        return cards;
    }

    private void showBoundCards() {
        chooser = new PayCashCardChooseViewControllerDispatcher(viewControllerManager);
        chooser.setPayAmount(payOrder.getPayAmount());
        // The chooser is given the form controller's card list. removeBind hands the list over
        // again after pruning it.
        chooser.setCards(controller.getBankCardList());
        chooser.setOnCashCardChooseListener(new PayCashCardChooseViewControllerDispatcher.OnCashCardChooseListener() {
            @Override
            public void onPay(BankCardInfo card) {
                // A bound card is paid by its bind ID alone.
                manager.requestVerifyCode(new PayRequest(payOrder.getCooperatorOrderSerial(),
                        payOrder.getPayAmount(), new CardParams(card.getBindId())));
            }

            @Override
            public void onSelectOtherCard() {
                // Leaves the chooser for the form underneath.
                chooser.showPrevious(null);
            }
        });
        chooser.setOnCardRemoveBindListener(new CardRemoveBindListener() {
            @Override
            public void onRemoveBind(BankCardItem card) {
                removeBind(card, true);
            }
        });
        viewControllerManager.showNext(chooser, null);
    }

    /**
     * 解绑一张卡（选卡页或填卡页上的管理）。成功后卡从列表里去掉；选卡页上解绑了最后一张卡时回到填卡页。
     */
    private void removeBind(final BankCardItem card, final boolean fromChooser) {
        final Activity activity = viewControllerManager.getActivity();
        // A false return means the request was not sent, and only the request error tip is shown.
        if (!BaiduBeanOrderRequester.removeBindCard(activity, payConfig, card, new ICallback<Void>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Void result) {
                // A non-zero code is a failed unbind. From the chooser, a tip is shown and the
                // remove dialog reopens; from the form, the form's own failure handler runs.
                if (resultCode != 0) {
                    if (fromChooser) {
                        PayTipUtils.showTip(activity, "bdp_paycenter_tips_bank_card_removebind_fail");
                        chooser.openRemoveBindDialog();
                    } else {
                        controller.onRemoveBindFailed();
                    }
                    return;
                }
                List<BankCardInfo> cards = controller.getBankCardList();
                // List.remove matches by equals, so nothing is removed if the dialog's item equals
                // no listed card.
                cards.remove(card);
                controller.clearRemoveBindDialog();
                // For an unbind started from the form, the chooser is left untouched.
                if (!fromChooser) {
                    return;
                }
                // setCards also drops the chooser's cached remove dialog, so the next open
                // rebuilds it from the pruned list.
                chooser.setCards(cards);
                // When the last bound card is gone, the chooser is left and the form shows.
                if (cards.isEmpty()) {
                    chooser.showPrevious(null);
                } else {
                    // 888: 选卡页重新读卡列表
                    chooser.onPartOperation(888);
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
        // Only code 0 counts as success. Every other code finishes as a failure carrying msg.
        finishPay(code == 0 ? PayResultStatus.success : PayResultStatus.fail, msg, null);
    }
}
