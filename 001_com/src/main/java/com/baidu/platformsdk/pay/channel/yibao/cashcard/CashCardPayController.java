/*
 * Holds the state behind the cash-card payment screen: the bound cards, card-number length rules,
 * pay amount and service fee, two listener callbacks, the card number and phone kept across
 * rotations, and two dialogs. It builds one CashCardPayViewController per orientation, each with
 * its own layouts and a selected type of 0 or 1. The view passes that type back when it opens the
 * supported-bank dialog. Payment input from the view is forwarded to the BankCardBindListener.
 * Both dialogs are created on first use, reused after that, and refreshed on rotation while they
 * are showing.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import android.os.Bundle;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardDisBindDialog;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardSupportDialog;
import com.baidu.platformsdk.pay.channel.yibao.common.BankCardBindListener;
import com.baidu.platformsdk.pay.channel.yibao.common.CardNumberRules;
import com.baidu.platformsdk.pay.channel.yibao.common.CardRemoveBindListener;
import com.baidu.platformsdk.pay.channel.yibao.common.CardType;
import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.pay.model.PayErrorUtil;
import com.baidu.platformsdk.pay.model.PayTipUtils;

import java.util.List;

public class CashCardPayController extends PayController {

    /**
     * Read only when the remove-binding dialog is first created, so setting a new list does not
     * reach an existing dialog until clearRemoveBindDialog drops it.
     */
    private List<BankCardInfo> bankCardList;

    /**
     * Must be set before isValidCardNumber is called, because that method dereferences it.
     */
    private CardNumberRules cardRules;

    private long servicesFee;
    private long payAmount;
    private BankCardBindListener bankCardBindListener;
    private CardRemoveBindListener cardRemoveBindListener;

    /**
     * Card number and phone text saved by the view as an orientation is left, so the next view can
     * refill its inputs.
     */
    private String cardNumber;
    private String cardPhone;
    private PayBankCardDisBindDialog removeBindDialog;
    private PayBankCardSupportDialog supportBankDialog;

    public CashCardPayController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(
            ViewControllerManager manager) {
        CashCardPayViewController controller = new CashCardPayViewController(manager, this);
        // Type 0 marks the portrait controller and type 1 the landscape one; the view hands this
        // value to showSupportBankDialog.
        controller.setSelectedType(0);
        controller.setLandscapeMode(false);
        controller.setExtraLayoutRes(ResourceHelper
                .getLayoutId(activity, "bdp_paycenter_layout_paymode_cashcard"));
        controller.setContentLayoutRes(ResourceHelper.getLayoutId(activity, "bdp_paycenter_paycontent_card_cashcard_bind"));
        return controller;
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(
            ViewControllerManager manager) {
        CashCardPayViewController controller = new CashCardPayViewController(manager, this);
        controller.setSelectedType(1);
        controller.setLandscapeMode(true);
        controller.setExtraLayoutRes(ResourceHelper
                .getLayoutId(activity, "bdp_paycenter_layout_paymode_cashcard_land"));
        controller.setContentLayoutRes(ResourceHelper.getLayoutId(activity, "bdp_paycenter_paycontent_card_cashcard_bind_land"));
        return controller;
    }

    @Override
    protected void onResume(boolean fromHide, Bundle payData) {
        super.onResume(fromHide, payData);
        // Data is reloaded only when the screen comes back from being hidden, not on its first
        // resume.
        if (fromHide) {
            reload();
        }
    }

    @Override
    protected void reload() {
        loadData((Object) null);
    }

    /**
     * After the failure tip, the cached dialog is shown again when one exists; otherwise a new one
     * is built with the current card list and listener.
     */
    public void onRemoveBindFailed() {
        PayTipUtils.showTip(getContext(), "bdp_paycenter_tips_bank_card_removebind_fail");
        if (removeBindDialog != null) {
            removeBindDialog.show();
        } else {
            showRemoveBindDialog();
        }
    }

    /**
     * With the cache cleared, the next showRemoveBindDialog builds a fresh dialog that picks up
     * the latest card list and listener.
     */
    public void clearRemoveBindDialog() {
        removeBindDialog = null;
    }

    public void setBankCardList(List<BankCardInfo> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public List<BankCardInfo> getBankCardList() {
        return bankCardList;
    }

    public String getFormattedPayAmount() {
        return PayAmountFormatter.format(payAmount);
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setServiceFee(long serviceFee) {
        // The fee is stored normalized, so getServiceFee returns the normalized value and not the
        // raw argument.
        this.servicesFee = PayAmountFormatter.normalize(serviceFee);
    }

    public long getServiceFee() {
        return servicesFee;
    }

    public void onPay(String cardNumber, String cardPhone, String cardIdentityCode,
            String realName) {
        // The listener gets the arguments in a different order (number, identity code, real name,
        // phone). With no listener set, the call does nothing.
        if (bankCardBindListener != null) {
            bankCardBindListener.onPay(cardNumber, cardIdentityCode, realName, cardPhone);
        }
    }

    public void setOnBankCardBindListener(BankCardBindListener l) {
        bankCardBindListener = l;
    }

    public void setOnCardRemoveBindListener(CardRemoveBindListener l) {
        cardRemoveBindListener = l;
    }

    public CardRemoveBindListener getCardRemoveBindListener() {
        return cardRemoveBindListener;
    }

    public void setCardRules(CardNumberRules cardRules) {
        this.cardRules = cardRules;
    }

    public boolean isValidCardNumber(String cardNumber) {
        // Only the length of the number is checked against the allowed lengths. A null cardNumber
        // or unset cardRules would throw here; the view rejects empty input before calling.
        return PayErrorUtil.isLengthAllowed(cardNumber.length(), cardRules.getCardNumberLengths());
    }

    public void setCardInfo(String cardNumber, String cardPhone) {
        this.cardNumber = cardNumber;
        this.cardPhone = cardPhone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void showRemoveBindDialog() {
        if (removeBindDialog == null) {
            removeBindDialog =
                    new PayBankCardDisBindDialog(getActivity(),
                            CardType.cashCard);
            removeBindDialog.setCards(getBankCardList());
            removeBindDialog.setOnBankCardRemoveBindListener(getCardRemoveBindListener());
        }
        removeBindDialog.show();
    }

    public void showSupportBankDialog(int selectedType) {
        // The dialog is built with the selectedType from the first call, and later calls reuse it
        // even when they pass a different type.
        if (supportBankDialog == null) {
            supportBankDialog =
                    new PayBankCardSupportDialog(getActivity(),
                            CardType.cashCard, selectedType);
        }
        supportBankDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only dialogs that exist and are currently showing are relaid out for the new
        // orientation.
        if (supportBankDialog != null && supportBankDialog.isShowing()) {
            supportBankDialog.refreshLayout();
        }

        if (removeBindDialog != null && removeBindDialog.isShowing()) {
            removeBindDialog.refreshLayout();
        }
    }

    /**
     * Separate from the setLandscapeMode value given to the view controllers;
     * CashCardPayViewController.isCardManageVisible reads it.
     */
    private boolean landscape = false;

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
