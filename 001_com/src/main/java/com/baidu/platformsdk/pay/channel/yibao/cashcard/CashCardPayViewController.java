/*
 * Collects a new cash card's number, phone, identity code and real name, checks them locally, and
 * passes them to CashCardPayController.onPay. It also opens the supported-bank dialog and, through
 * the footer manage button, the remove-binding dialog held by the controller. The typed card
 * number and phone go to the controller when an orientation is left and are put back when the next
 * one is entered.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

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

public class CashCardPayViewController extends PayContentViewController {
    private CashCardPayController cashCardController;

    /**
     * Set by CashCardPayController to 0 for portrait or 1 for landscape, then passed to
     * showSupportBankDialog.
     */
    private int selectedType;

    private TextView payMoneyText;
    private EditText cardNumberInput;
    private EditText phoneInput;
    private EditText idCardInput;
    private EditText realNameInput;
    private Button payButton;
    private Button supportBankButton;

    private TextView landTipText;
    private Button landManageButton;

    private Button manageButton;

    public CashCardPayViewController(ViewControllerManager manager,
            CashCardPayController controller) {
        super(manager, controller);
        cashCardController = controller;
    }

    @Override
    protected void fillPayContent(ViewGroup viewRoot, LinearLayout bodyLayout) {
        supportBankButton =
                (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_support_bank"));
    }

    @Override
    protected void fillPayHeader(ViewGroup viewRoot) {
        payMoneyText = (TextView) viewRoot.findViewById(ResourceHelper.getViewId(activity, "txt_pay_money"));
        cardNumberInput =
                (EditText) viewRoot.findViewById(ResourceHelper.getViewId(activity, "edt_card_number"));
        phoneInput = (EditText) viewRoot.findViewById(ResourceHelper.getViewId(activity, "edt_card_phone"));
        idCardInput = (EditText) viewRoot.findViewById(ResourceHelper.getViewId(activity, "edt_id_card"));
        realNameInput =
                (EditText) viewRoot.findViewById(ResourceHelper.getViewId(activity, "edt_realname"));
        payButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_pay"));

        // The amount comes from the controller already formatted and fills the credit-pay string
        // resource.
        payMoneyText.setText(activity
                .getString(ResourceHelper.getStringId(activity, "bdp_paycenter_credit_pay_money"),
                        cashCardController.getFormattedPayAmount()));
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onContentAttached() {
        // Depends on supportBankButton and payButton having been found by fillPayContent and
        // fillPayHeader.
        supportBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                cashCardController.showSupportBankDialog(selectedType);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                // Inputs are trimmed first, so a field holding only spaces counts as empty during
                // validation.
                String cardNumber = cardNumberInput.getText().toString().trim();
                String cardPhone = phoneInput.getText().toString().trim();
                String cardIdentityCode = idCardInput.getText().toString().trim();
                String realName = realNameInput.getText().toString().trim();

                boolean isValid = validateInputs(cardNumber, cardPhone, cardIdentityCode, realName);

                // On a failed check a toast has already been shown, and nothing is sent to the
                // controller.
                if (isValid) {
                    cashCardController.onPay(cardNumber, cardPhone, cardIdentityCode, realName);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears; for example, a
     * card number of "  " trims to "" and fails before the phone is checked. Only the card number
     * is checked for more than emptiness, and only by its length.
     */
    private boolean validateInputs(String cardNumber, String cardPhone, String cardIdentityCode,
            String realName) {
        if (TextUtils.isEmpty(cardNumber) || !cashCardController.isValidCardNumber(cardNumber)) {
            Toast.makeText(activity,
                    ResourceHelper.getStringId(activity, "bdp_paycenter_yibao_cash_card_no_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (cardPhone.length() == 0) {
            Toast.makeText(activity,
                    ResourceHelper.getStringId(activity, "bdp_paycenter_yibao_cash_card_notnull_phoneno_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(cardIdentityCode)) {
            Toast.makeText(activity,
                    ResourceHelper.getStringId(activity, "bdp_paycenter_yibao_cash_card_notnull_id_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(realName)) {
            Toast.makeText(activity, ResourceHelper
                    .getStringId(activity, "bdp_paycenter_yibao_cash_card_notnull_real_name_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Despite its name, returns the controller's service fee formatted for the landscape tip text.
     */
    protected String bindViews() {
        return PayAmountFormatter.format(cashCardController.getServiceFee());
    }

    @Override
    protected int getLandContentLayout() {
        return ResourceHelper.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortContentLayout() {
        return ResourceHelper.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Without created views the input fields may be unset, so nothing is restored.
        if (!isViewCreated()) {
            return;
        }

        // Only card number and phone are restored by this code. Identity code and real name are
        // not saved in onExitOldScreenOrientation, so they are not refilled here.
        cardNumberInput.setText(cashCardController.getCardNumber());
        phoneInput.setText(cashCardController.getCardPhone());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // A null cardNumberInput means the header was never filled, so there is no text to save.
        if (cardNumberInput == null) {
            return;
        }

        // The raw text is saved without trimming, so any spaces reappear when it is restored.
        String cardNumber = cardNumberInput.getText().toString();
        String cardPhone = phoneInput.getText().toString();
        cashCardController.setCardInfo(cardNumber, cardPhone);
    }

    @Override
    protected void fillPayFooter(ViewGroup viewRoot) {
        if (isLandscapeMode()) {
            landTipText = (TextView) viewRoot.findViewById(ResourceHelper.getViewId(activity,
                    "txt_layout_land_out_money_tip"));
            landManageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_layout_land_card_manage"));
            // The tip is filled with the formatted service fee and then hidden right away.
            landTipText.setText(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_pay_big_tips"), bindViews()));
            landTipText.setVisibility(View.GONE);
            landManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the controller's remove-binding dialog through buildContent.
                    buildContent();
                }
            });
        } else {
            manageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_content_card_manage"));
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildContent();
                }
            });
        }
    }

    /**
     * Despite its name, shows the controller's remove-binding dialog; both footer manage buttons
     * call it.
     */
    protected void buildContent() {
        cashCardController.showRemoveBindDialog();
    }

    /**
     * Returns the controller's landscape flag, which is separate from this view's isLandscapeMode.
     */
    protected boolean isCardManageVisible() {
        return cashCardController.isLandscape();
    }
}
