/*
 * Keeps the chooser's state outside the per-orientation view controllers. It builds a
 * CashCardChooseViewController for portrait or landscape, while the cards, amount, selected index,
 * listeners and both dialogs stay here. The view controllers call payWithCard, switchToOtherCard
 * and the dialog openers, which forward to the listeners set by the owning channel.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardDisBindDialog;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardSupportDialog;
import com.baidu.platformsdk.pay.channel.yibao.common.CardRemoveBindListener;
import com.baidu.platformsdk.pay.channel.yibao.common.CardType;
import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.resource.ResourceHelper;

import java.util.List;

/**
 * 已绑定储蓄卡的选择页（信用卡的 PayCreditChooseViewControllerDispatcher）：按方向建
 * CashCardChooseViewController，卡、金额、监听和两个弹框放在这里，旋转后还在。
 */
public class PayCashCardChooseViewControllerDispatcher extends PayController {

    /**
     * 选卡页的结果：用这张卡支付，或者换一张新卡
     */
    public interface OnCashCardChooseListener {
        void onPay(BankCardInfo card);

        void onSelectOtherCard();
    }

    private OnCashCardChooseListener chooseListener;
    private CardRemoveBindListener removeBindListener;

    private long payAmount;
    private long serviceFeeAmount;
    private List<BankCardInfo> cards;
    /**
     * Selected card position, defaulting to the first card.
     */
    private int selectedCardIndex = 0;

    private PayBankCardDisBindDialog removeBindDialog;
    private PayBankCardSupportDialog supportBankDialog;

    public PayCashCardChooseViewControllerDispatcher(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        CashCardChooseViewController controller = new CashCardChooseViewController(manager, this);
        // Portrait controllers get index 0 and landscape ones index 1, each with its own extra
        // layout.
        controller.setSelectedIndex(0);
        controller.setLandscapeMode(false);
        controller.setExtraLayoutRes(ResourceHelper.getLayoutId(activity, "bdp_paycenter_layout_paymode_cashcard"));
        return controller;
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        CashCardChooseViewController controller = new CashCardChooseViewController(manager, this);
        controller.setSelectedIndex(1);
        controller.setLandscapeMode(true);
        controller.setExtraLayoutRes(ResourceHelper.getLayoutId(activity, "bdp_paycenter_layout_paymode_cashcard_land"));
        return controller;
    }

    public void setOnCashCardChooseListener(OnCashCardChooseListener listener) {
        chooseListener = listener;
    }

    public void setOnCardRemoveBindListener(CardRemoveBindListener listener) {
        removeBindListener = listener;
    }

    public void setCards(List<BankCardInfo> cards) {
        this.cards = cards;
        // Dropping the cached dialog makes the next openRemoveBindDialog build one with the new
        // list.
        removeBindDialog = null;
    }

    public List<BankCardInfo> getCards() {
        return cards;
    }

    public void setSelectedCardIndex(int index) {
        selectedCardIndex = index;
    }

    public int getSelectedCardIndex() {
        return selectedCardIndex;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayAmountText() {
        // Formats the raw long amount for display through PayAmountFormatter.
        return PayAmountFormatter.formatAmount(payAmount);
    }

    public void setServiceFeeAmount(long serviceFeeAmount) {
        this.serviceFeeAmount = serviceFeeAmount;
    }

    public long getServiceFeeAmount() {
        return serviceFeeAmount;
    }

    public void payWithCard(BankCardInfo card) {
        // Without a listener, the choice is ignored.
        if (chooseListener != null) {
            chooseListener.onPay(card);
        }
    }

    public void switchToOtherCard() {
        if (chooseListener != null) {
            chooseListener.onSelectOtherCard();
            // Goes back only after the listener has run. Neither step happens without a listener.
            onBackPressed();
        }
    }

    public void openSupportBankDialog(int selectedType) {
        // Built once, so the selectedType of later calls is ignored because the first dialog is
        // reused.
        if (supportBankDialog == null) {
            supportBankDialog = new PayBankCardSupportDialog(getActivity(), CardType.cashCard, selectedType);
        }
        supportBankDialog.show();
    }

    public void openRemoveBindDialog() {
        // Built lazily with the cards and remove listener current at that moment. setCards clears
        // the dialog so a new list is picked up, but a listener set after the first open is not.
        if (removeBindDialog == null) {
            removeBindDialog = new PayBankCardDisBindDialog(getActivity(), CardType.cashCard);
            removeBindDialog.setCards(getCards());
            removeBindDialog.setOnBankCardRemoveBindListener(removeBindListener);
        }
        removeBindDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only dialogs that exist and are showing are laid out again for the new orientation,
        // after the base class has handled the switch.
        if (supportBankDialog != null && supportBankDialog.isShowing()) {
            supportBankDialog.refreshLayout();
        }
        if (removeBindDialog != null && removeBindDialog.isShowing()) {
            removeBindDialog.refreshLayout();
        }
    }
}
