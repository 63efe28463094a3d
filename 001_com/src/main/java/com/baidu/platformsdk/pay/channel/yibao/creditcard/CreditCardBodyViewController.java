/*
 * Draws the credit-card binding form for one screen orientation and passes user actions to its
 * CreditCardBindViewController. The fill methods look up the views: the header gets the amount
 * text, the four input fields and the pay button; the content gets the supported-bank button; the
 * footer gets the card-management button, which has a different id in landscape and portrait.
 * onContentAttached uses the buttons found in fillPayHeader and fillPayContent, so those methods
 * must have run first. On rotation, onExitOldScreenOrientation copies the typed text into the
 * dispatcher, and the new orientation's controller restores it in onEnterNewScreenOrientation.
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.controller.PayContentViewController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;

public class CreditCardBodyViewController extends PayContentViewController {
    private TextView payMoneyText;
    private EditText cardNumberEdit;
    private EditText phoneEdit;
    private EditText validDateEdit;
    private EditText cvvEdit;
    private Button payButton;
    private Button supportBankButton;

    private TextView landOutMoneyTipText;
    private Button landCardManageButton;

    private Button contentCardManageButton;

    /**
     * Supported-bank index passed to showCardDialog. The dispatcher sets it to 1 in landscape and
     * 0 in portrait.
     */
    private int selectedCardIndex;

    /**
     * The same object as the parent passed to super, kept with its concrete type so the
     * credit-card methods can be called.
     */
    private CreditCardBindViewController dispatcher;

    public CreditCardBodyViewController(ViewControllerManager manager, CreditCardBindViewController dispatcher) {
        super(manager, dispatcher);
        this.dispatcher = dispatcher;
    }

    public void setSelectedCardIndex(int selectedCardIndex) {
        this.selectedCardIndex = selectedCardIndex;
    }

    protected void showCardManage() {
        dispatcher.showDisBindDialog();
    }

    /**
     * Formats the dispatcher's parsed amountValue. The header instead uses the dispatcher's
     * getAmountText, which formats the separate raw amount field.
     */
    protected String getAmountText() {
        return PayAmountFormatter.formatAmount(dispatcher.getAmountValue());
    }

    @Override
    protected int getLandContentLayout() {
        return ResourceHelper.getLayoutId(activity,
                                "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortContentLayout() {
        return ResourceHelper.getLayoutId(activity,
                                "bdp_paycenter_pay_body");
    }

    @Override
    protected void fillPayHeader(ViewGroup root) {
        payMoneyText = (TextView) root.findViewById(
            ResourceHelper.getViewId(activity, "txt_pay_money"));
        cardNumberEdit = (EditText) root.findViewById(
            ResourceHelper.getViewId(activity, "edt_credit_number"));
        phoneEdit = (EditText) root.findViewById(
            ResourceHelper.getViewId(activity, "edt_credit_phone"));
        validDateEdit = (EditText) root.findViewById(
            ResourceHelper.getViewId(activity, "edt_credit_valid"));
        cvvEdit = (EditText) root.findViewById(
            ResourceHelper.getViewId(activity, "edt_credit_code"));
        payButton = (Button) root.findViewById(ResourceHelper.getViewId(activity,
                                               "btn_pay"));
        // Fills the pay-money format string with the dispatcher's formatted raw amount.
        payMoneyText.setText(
            activity.getString(
                ResourceHelper.getStringId(activity,
                                 "bdp_paycenter_credit_pay_money"),
                dispatcher.getAmountText()
            )
        );
    }

    @Override
    protected void fillPayContent(ViewGroup root, LinearLayout contentParent) {
        supportBankButton = (Button) root.findViewById(
                ResourceHelper.getViewId(activity, "btn_support_bank"));
    }

    @Override
    protected void fillPayFooter(ViewGroup root) {
        // The landscape and portrait layouts give the card-management button different ids, so
        // each controller sets only one of the two button fields.
        if (isLandscape()) {
            landOutMoneyTipText = (TextView) root.findViewById(ResourceHelper
                                  .getViewId(activity, "txt_layout_land_out_money_tip"));
            landCardManageButton = (Button) root.findViewById(ResourceHelper
                                   .getViewId(activity, "btn_layout_land_card_manage"));
            // The large-amount tip text comes from the parsed amountValue through getAmountText.
            // The view is then set to GONE, so it starts hidden.
            landOutMoneyTipText.setText(activity.getString(ResourceHelper.getStringId(
                                            activity, "bdp_paycenter_pay_big_tips"),
                                        getAmountText()));
            landOutMoneyTipText.setVisibility(View.GONE);
            landCardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardManage();
                }
            });
        } else {
            contentCardManageButton = (Button) root.findViewById(ResourceHelper
                                      .getViewId(activity, "btn_content_card_manage"));
            contentCardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardManage();
                }
            });
        }
    }

    @Override
    protected void setupViews() {
    }

    /**
     * The dispatcher's bindReady flag becomes the back-press result.
     */
    @Override
    protected boolean interceptBack() {
        return dispatcher.isBindReady();
    }

    /**
     * The card number is checked for emptiness before the length rules. The phone is only checked
     * for being non-empty. The card check runs first, so when both are wrong only the card toast
     * appears. Each failure shows a short toast and returns false.
     */
    private boolean validateInput(
        final String cardNumber,
        final String requestPhone,
        final String validDate,
        final String CVVNumber) {
        if (TextUtils.isEmpty(cardNumber) ||
            !dispatcher.validateCardFields(cardNumber, validDate, CVVNumber)) {
            Toast.makeText(activity,
                           ResourceHelper.getStringId(activity,
                                            "bdp_paycenter_tip_credit_card_codeordate_error"),
                           Toast.LENGTH_SHORT
                          )
                 .show();
            return false;
        }

        if (requestPhone.length() == 0) {
            Toast.makeText(activity,
                           ResourceHelper.getStringId(activity,
                                            "bdp_paycenter_tip_credit_card_notnull_error"),
                           Toast.LENGTH_SHORT
                          )
                 .show();
            return false;
        }

        return true;
    }

    @Override
    protected void onContentAttached() {
        supportBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doMoreClickLimit is applied to the clicked view before the dialog opens. The pay
                // button does the same below.
                doMoreClickLimit(v);
                dispatcher.showCardDialog(selectedCardIndex);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);

                // Values are trimmed before validation and payment, so leading or trailing spaces
                // never count toward the CardRules lengths.
                final String cardNumber = cardNumberEdit.getText().toString().trim();
                final String requestPhone = phoneEdit.getText().toString().trim();
                final String validDate = validDateEdit.getText().toString().trim();
                final String CVVNumber = cvvEdit.getText().toString().trim();

                if (validateInput(cardNumber, requestPhone, validDate, CVVNumber)) {
                    // The argument order follows payWithCard: number, valid date, code, then
                    // phone.
                    dispatcher.payWithCard(cardNumber, validDate, CVVNumber, requestPhone);
                }
            }
        });
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Field restoration is skipped until isDataLoaded reports true.
        if (!isDataLoaded()) {
            return;
        }

        // Reads what the other orientation's controller saved through setCardInfo. If nothing was
        // saved yet, the getters return null.
        cardNumberEdit.setText(dispatcher.getCardNumber());
        phoneEdit.setText(dispatcher.getPhone());
        validDateEdit.setText(dispatcher.getValidDate());
        cvvEdit.setText(dispatcher.getVerifyCode());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // 此时还没attach
        if (cardNumberEdit == null) {
            return;
        }

        // The text is saved untrimmed, so the restored fields show exactly what was typed.
        String cardNumber = cardNumberEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String validDate = validDateEdit.getText().toString();
        String verifyCode = cvvEdit.getText().toString();
        dispatcher.setCardInfo(cardNumber, phone, validDate, verifyCode);
    }
}
