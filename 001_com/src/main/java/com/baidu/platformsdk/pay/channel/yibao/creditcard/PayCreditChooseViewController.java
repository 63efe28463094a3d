/*
 * One orientation's view of the credit card chooser. It takes the amount and cards from its
 * dispatcher when the header is filled and wires the pay, other card, support bank and manage
 * buttons to dispatcher calls. It also reloads the card list on a part operation and hands the
 * selected position to the dispatcher across a screen rotation.
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.controller.PayContentViewController;
import com.baidu.platformsdk.pay.widget.BankCardChooseLayout;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 选择已绑定的信用卡支付，或者换一张新卡，或者管理已绑定的卡（储蓄卡的 CashCardChooseViewController）
 */
public class PayCreditChooseViewController extends PayContentViewController {

    private PayCreditChooseViewControllerDispatcher dispatcher;

    /**
     * Passed unchanged to dispatcher.showSupportBank when the support bank button is clicked.
     */
    private int selectedCardIndex;

    private BankCardChooseLayout cardChooseLayout;
    private Button payButton;
    private RelativeLayout otherCardLayout;
    private Button bankSupportButton;

    public PayCreditChooseViewController(ViewControllerManager manager,
            PayCreditChooseViewControllerDispatcher dispatcher) {
        super(manager, dispatcher);
        this.dispatcher = dispatcher;
        // The content layout is set here; the body layout comes from getPortContentLayout or
        // getLandContentLayout.
        setContentLayoutRes(ResourceHelper.getLayoutId(activity, "bdp_paycenter_paycontent_cashcard_choose"));
    }

    /**
     * 这一页的方向：0 竖屏，1 横屏（支持银行弹框用）
     */
    public void setSelectedCardIndex(int index) {
        selectedCardIndex = index;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void onContentAttached() {
        // The support bank button is looked up in fillPayContent and may be absent, so it is wired
        // only when found.
        if (bankSupportButton != null) {
            bankSupportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doMoreClickLimit(v);
                    dispatcher.showSupportBank(selectedCardIndex);
                }
            });
        }
        // payButton and otherCardLayout are used without null checks, so fillPayHeader must have
        // found both before this runs.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                // The selected item is cast to BankCard. With nothing selected, the click does
                // nothing.
                BankCard card = (BankCard) cardChooseLayout.getSelectedCard();
                if (card != null) {
                    dispatcher.selectCard(card);
                }
            }
        });
        otherCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMoreClickLimit(v);
                dispatcher.selectOtherCard();
            }
        });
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
        TextView payMoneyText = (TextView) viewRoot.findViewById(ResourceHelper.getViewId(activity, "txt_pay_money"));
        cardChooseLayout = (BankCardChooseLayout) viewRoot.findViewById(ResourceHelper.getViewId(activity, "cccl_choose"));
        payButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_pay"));
        otherCardLayout = (RelativeLayout) viewRoot.findViewById(ResourceHelper.getViewId(activity, "txt_other_card"));
        // The string resource is formatted with the dispatcher's amount text as its argument.
        payMoneyText.setText(activity.getString(ResourceHelper.getStringId(activity, "bdp_paycenter_credit_pay_money"),
                dispatcher.getAmountText()));
        cardChooseLayout.setData(dispatcher.getCards());
    }

    @Override
    protected void fillPayFooter(ViewGroup viewRoot) {
        // The manage button is optional. Without it, this page never opens the unbind dialog.
        Button manageButton = (Button) viewRoot.findViewById(ResourceHelper.getViewId(activity, "btn_content_card_manage"));
        if (manageButton != null) {
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatcher.showDisBindDialog();
                }
            });
        }
    }

    @Override
    protected void onPartOperation(int operation) {
        super.onPartOperation(operation);
        // Only the card list operation reloads the list, and only once fillPayHeader has set
        // cardChooseLayout.
        if (operation == PayCreditChooseViewControllerDispatcher.CODE_CARD_LIST && cardChooseLayout != null) {
            cardChooseLayout.setData(dispatcher.getCards());
        }
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        if (cardChooseLayout != null) {
            // Restores the selection that the dispatcher kept from the controller of the previous
            // orientation.
            cardChooseLayout.setSelectItem(dispatcher.getSelectedCardIndex());
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (cardChooseLayout != null) {
            // Saves the selected position before leaving this orientation.
            // onEnterNewScreenOrientation reads it back.
            dispatcher.setSelectedCardIndex(cardChooseLayout.getSelectedIndex());
        }
    }
}
