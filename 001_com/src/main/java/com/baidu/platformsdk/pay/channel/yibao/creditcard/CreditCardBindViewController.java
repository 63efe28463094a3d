/*
 * Hosts the credit-card binding form. It builds a CreditCardBodyViewController for each
 * orientation, and that body calls back here to read the amount, check field lengths against the
 * CardRules, and pass a filled form to the OnCreditBindListener. It also owns the supported-bank
 * dialog and the unbind dialog, builds each one on first use, and re-lays them out when the screen
 * rotates. Each orientation gets its own body controller, so the body stores typed card data here
 * when it leaves one orientation and reads it back in the other. setCardRules must run before
 * validateCardFields, because that method dereferences the rules.
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import android.os.Bundle;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardDisBindDialog;
import com.baidu.platformsdk.pay.channel.yibao.PayBankSupportDialog;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardType;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditBindListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditCardRemoveBindListener;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.pay.model.PayValidator;

import java.util.List;

public class CreditCardBindViewController extends PayController {

    public CreditCardBindViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        // Landscape gives the body card index 1, which the body later passes to showCardDialog.
        // Portrait gives index 0.
        CreditCardBodyViewController controller = new CreditCardBodyViewController(manager, this);
        controller.setSelectedCardIndex(1);
        controller.setLandscape(true);
        controller.setExtraLayoutRes(ResourceHelper.getLayoutId(context,
                                     "bdp_paycenter_layout_paymode_credit_land"));
        controller.setContentLayoutRes(ResourceHelper.getLayoutId(context,
                                       "bdp_paycenter_paycontent_card_credit_bind_land"));
        return controller;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        CreditCardBodyViewController controller = new CreditCardBodyViewController(manager, this);
        controller.setSelectedCardIndex(0);
        controller.setLandscape(false);
        controller.setExtraLayoutRes(ResourceHelper.getLayoutId(context,
                                     "bdp_paycenter_layout_paymode_credit"));
        controller.setContentLayoutRes(ResourceHelper.getLayoutId(context,
                                       "bdp_paycenter_paycontent_card_credit_bind"));
        return controller;
    }

    @Override
    protected void onResume(boolean fromReplaceAll, Bundle extraData) {
        super.onResume(fromReplaceAll, extraData);
        // Content reloads only on a replace-all resume. Other resumes leave the loaded content as
        // it is.
        if (fromReplaceAll) {
            reloadContent();
        }
    }

    @Override
    protected void reloadContent() {
        loadContent(null);
    }

    /**
     * Shows the failure tip and then reopens the unbind dialog so the user can try again. It
     * reuses the cached dialog if there is one, or else showDisBindDialog builds a new one.
     */
    public void onRemoveBindFailed() {
        PayTipUtils.showTip(getContext(), "bdp_paycenter_tips_bank_card_removebind_fail");
        if (disBindDialog != null) {
            disBindDialog.show();
        } else {
            showDisBindDialog();
        }
    }

    /**
     * With the cached dialog cleared, the next showDisBindDialog builds a fresh one from the
     * current card list and remove listener.
     */
    public void clearDisBindDialog() {
        disBindDialog = null;
    }

    private OnCreditBindListener creditBindListener;
    private OnCreditCardRemoveBindListener removeBindListener;

    /**
     * Raw amount that getAmountText formats for the body's header text.
     */
    private long amount;
    /**
     * Amount already converted by PayAmountFormatter.parseAmount. The body formats it for the
     * landscape out-money tip.
     */
    private long amountValue;
    private List<BankCard> cards;

    private PayBankCardDisBindDialog disBindDialog;
    private PayBankSupportDialog cardDialog;

    public void setCards(List<BankCard> c) {
        cards = c;
    }

    public List<BankCard> getCards() {
        return cards;
    }

    public String getAmountText() {
        return PayAmountFormatter.formatAmount(amount);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAmountValue(long amountValue) {
        // The value is converted before it is stored, so getAmountValue returns the parsed figure
        // and not the argument passed here.
        this.amountValue = PayAmountFormatter.parseAmount(amountValue);
    }

    public long getAmountValue() {
        return this.amountValue;
    }

    /**
     * Passes the form values to the bind listener. If no listener is set, the tap does nothing.
     * Phone comes last here, while setCardInfo takes it second.
     */
    public void payWithCard(String cardNumber, String validDate, String verifyCode, String phone) {
        if (creditBindListener != null) {
            creditBindListener.onPay(cardNumber, validDate, verifyCode, phone);
        }
    }

    public void setOnCreditBindListener(OnCreditBindListener listen) {
        creditBindListener = listen;
    }

    public void setOnCreditCardRemoveBindListener(OnCreditCardRemoveBindListener listener) {
        removeBindListener = listener;
    }

    public OnCreditCardRemoveBindListener getRemoveBindListener() {
        return removeBindListener;
    }

    private CardRules cardRules;

    public void setCardRules(CardRules cRules) {
        this.cardRules = cRules;
    }

    /**
     * Each field length must pass PayValidator.isLengthValid against its CardRules length. Because
     * && short-circuits, the first field that fails ends the check. A null argument or unset
     * cardRules throws NullPointerException.
     */
    public boolean validateCardFields(String cardNumber, String validDate, String CVVNumber) {
        return (PayValidator.isLengthValid(cardNumber.length(),
                                           cardRules.cardNumberLength())) && (PayValidator.isLengthValid(validDate.length(),
                                                   cardRules.validDateLength())) && (PayValidator.isLengthValid(CVVNumber.length(),
                                                           cardRules.verifyCodeLength()));
    }

    // 横竖屏切换时的缓存值
    private String cardNumber;
    private String phone;
    private String validDate;
    private String verifyCode;

    /**
     * The body calls this as it leaves an orientation. The getters below hand the values to the
     * next orientation's body.
     */
    public void setCardInfo(String cardNumber, String phone, String validDate, String verifyCode) {
        this.cardNumber = cardNumber;
        this.phone = phone;
        this.validDate = validDate;
        this.verifyCode = verifyCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * The dialog is built only once, and it takes the card list and remove listener as they are at
     * that moment. Later setCards calls are not passed on to an existing dialog, so
     * clearDisBindDialog must run before the dialog can pick up a new list.
     */
    public void showDisBindDialog() {
        if (disBindDialog == null) {
            disBindDialog = new PayBankCardDisBindDialog(getActivity(), CardType.creditCard);
            disBindDialog.setCards(getCards());
            disBindDialog.setOnBankCardRemoveBindListener(getRemoveBindListener());
        }
        disBindDialog.show();
    }

    /**
     * selectedCardIndex takes effect only on the first call, which builds the dialog. Later calls
     * show the cached dialog unchanged.
     */
    public void showCardDialog(int selectedCardIndex) {
        if (cardDialog == null) {
            cardDialog = new PayBankSupportDialog(getActivity(),
                                                  CardType.creditCard, selectedCardIndex);
        }
        cardDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only a dialog that exists and is showing is re-laid out. A dialog that was never built
        // or is hidden is skipped.
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.refreshLayout();
        }

        if (disBindDialog != null && disBindDialog.isShowing()) {
            disBindDialog.refreshLayout();
        }
    }

    /**
     * Flag whose value the body returns from interceptBack when back is pressed.
     */
    private boolean bindReady = false;

    public void setBindReady(boolean bindReady) {
        this.bindReady = bindReady;
    }

    public boolean isBindReady() {
        return bindReady;
    }
};
