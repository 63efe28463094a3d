/*
 * Lists the user's bound cash cards so one can be chosen for payment, and offers buttons to view
 * supported banks, switch to another card and manage card bindings, with every action handed to
 * the PayCashCardChooseViewControllerDispatcher. The fill methods look up the views and read the
 * pay amount and card list from the dispatcher. onContentAttached then wires the click listeners,
 * so it depends on fillPayHeader and fillPayContent having set those fields first. The chosen card
 * index goes to the dispatcher when the old orientation is left and is read back when the new one
 * is entered.
 */
package com.baidu.platformsdk.pay.channel.yibao.cashcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.controller.PayContentViewController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.pay.widget.BankCardChooseLayout;

public class CashCardChooseViewController extends PayContentViewController {

    /**
     * Typed reference to the dispatcher, used for every card action, the amount text and the card
     * list.
     */
    private PayCashCardChooseViewControllerDispatcher chooseDispatcher;

    /**
     * Only set through setSelectedIndex and only passed to the supported-bank dialog; it stays 0
     * until set.
     */
    private int selectedIndex;

    private TextView payMoneyText;
    private BankCardChooseLayout cardChooseLayout;

    private Button payButton;
    private RelativeLayout otherCardLayout;
    private Button manageButton;
    private Button bankSupportButton;

    private TextView landTipText;
    private Button landManageButton;

    public CashCardChooseViewController(ViewControllerManager manager,
            PayCashCardChooseViewControllerDispatcher dispatcher) {
        super(manager, dispatcher);
        chooseDispatcher = dispatcher;
        setContentLayoutRes(ResourceHelper
                .getLayoutId(activity, "bdp_paycenter_paycontent_cashcard_choose"));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onContentAttached() {
        // All three listeners attach to fields found in fillPayHeader and fillPayContent, so those
        // lookups must already have run.
        bankSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                chooseDispatcher.openSupportBankDialog(selectedIndex);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                // When no card is selected the click ends here without a message and nothing is
                // paid.
                BankCardInfo bankCardInfo = cardChooseLayout.getSelected();
                if (bankCardInfo == null) {
                    return;
                }

                chooseDispatcher.payWithCard(bankCardInfo);

            }
        });

        otherCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                chooseDispatcher.switchToOtherCard();
            }
        });
    }

    /**
     * Despite its name, opens the dispatcher's remove-binding dialog; both footer manage buttons
     * call it.
     */
    protected void bindViews() {
         chooseDispatcher.openRemoveBindDialog();
    }

    /**
     * Formats the dispatcher's service fee for the landscape tip text built in fillPayFooter.
     */
    protected String buildContent() {
        return PayAmountFormatter.format(chooseDispatcher
                .getServiceFeeAmount());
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
    protected void fillPayContent(ViewGroup viewRoot, LinearLayout bodyLayout) {
        bankSupportButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_support_bank"));
    }

    @Override
    protected void fillPayHeader(ViewGroup viewRoot) {
        payMoneyText = (TextView) viewRoot.findViewById(ResourceHelper.getViewId(activity, "txt_pay_money"));
        cardChooseLayout = (BankCardChooseLayout) viewRoot.findViewById(ResourceHelper.getViewId(activity, "cccl_choose"));
        payButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_pay"));
        otherCardLayout = (RelativeLayout) viewRoot.findViewById(ResourceHelper.getViewId(activity, "txt_other_card"));

        // The pay amount string comes from the dispatcher already formatted and is placed into the
        // credit-pay string resource.
        payMoneyText.setText(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_credit_pay_money"),
                chooseDispatcher.getPayAmountText()));

        // The card list is read once here; after that it is only refreshed by the 888 case in
        // onPartOperation.
        cardChooseLayout.setData(chooseDispatcher.getCards());
    }

    @Override
    protected void onPartOperation(int subpayMode) {
        super.onPartOperation(subpayMode);

        // 888: the card list has to be reloaded
        if (subpayMode == 888) {
            cardChooseLayout.setData(chooseDispatcher.getCards());
        }
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int subpayMode) {
        super.onPartOperationUnCurrShowViewCtrl(subpayMode);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();

        // Reapplies the index that onExitOldScreenOrientation stored, so the same card stays
        // chosen across a rotation.
        cardChooseLayout.setSelectItem(chooseDispatcher.getSelectedCardIndex());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // Saves the current choice before the orientation is left, so it can be restored by
        // onEnterNewScreenOrientation.
        chooseDispatcher.setSelectedCardIndex(cardChooseLayout.getSelectedIndex());
    }

    @Override
    protected void fillPayFooter(ViewGroup viewRoot) {

        // The landscape footer has its own manage button. Only the landscape branch builds the tip
        // text.
        if (isLandscapeMode()) {
            landTipText = (TextView) viewRoot.findViewById(ResourceHelper.getViewId(activity,
                    "txt_layout_land_out_money_tip"));
            landManageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_layout_land_card_manage"));
            manageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_content_card_manage"));

            landTipText.setText(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_pay_big_tips"), buildContent()));
            // The tip is filled with the service fee but hidden, and the content manage button
            // stays INVISIBLE so it keeps its space while landManageButton handles manage clicks.
            landTipText.setVisibility(View.GONE);
            manageButton.setVisibility(View.INVISIBLE);
            landManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindViews();
                }
            });
        } else {
            // In portrait the content manage button is the one that is shown, and it opens the
            // remove-binding dialog.
            manageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_content_card_manage"));

            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindViews();
                }
            });
        }
    }

}
