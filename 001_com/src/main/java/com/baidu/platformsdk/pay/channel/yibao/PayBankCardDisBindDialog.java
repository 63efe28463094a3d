/*
 * Manages the user's bound bank cards of one type in a dialog. When cards are present it lists
 * each one with a remove button; when the list is null or empty it shows an empty panel with its
 * own close button. Pressing a row's remove button marks that card as selected, disables only that
 * button and swaps the close button for a confirmation panel. Confirming dismisses the dialog and
 * hands the selected card to the remove listener, while cancelling restores the list state and
 * clears the selection. setCards has to be called before the content view is created, because init
 * reads the list then; reloadCards rebuilds the rows afterwards.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.channel.yibao.common.BankCardType;
import com.baidu.platformsdk.pay.channel.yibao.common.OnBankCardRemoveBindListener;
import com.baidu.platformsdk.pay.coder.BankCardItem;
import com.baidu.platformsdk.pay.controller.BasePayDialog;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.utils.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class PayBankCardDisBindDialog extends BasePayDialog {
    private LinearLayout cardListLayout;
    private Button closeButton;
    private ImageView closeIcon;
    private Button ensureButton;
    private Button cancelButton;
    private TextView removeTipText;
    private LinearLayout unbindLayout;
    private LinearLayout bindCardLayout;
    private LinearLayout ensureLayout;
    private Button unbindCloseButton;
    private TextView manageTitleText;
    private TextView bindedCardText;
    private TextView unbindCardText ;

    /**
     * Read by initContentView and buildCardItems; null and empty are both treated as having no
     * bound cards.
     */
    private List<? extends BankCardItem> cards;
    /**
     * Chooses the title and tip strings. Because it is switched on, it must not be null, and a
     * value other than the two handled cases keeps the layout's own texts.
     */
    private BankCardType cardType;
    private OnBankCardRemoveBindListener removeBindListener;
    /**
     * One holder per built row, in list order, used to enable and disable the remove buttons as a
     * group.
     */
    private List<ViewHolder> cardHolders;

    /**
     * The card awaiting confirmation; a row's remove button sets it and cancel clears it.
     */
    private BankCardItem selectedCard;

    public PayBankCardDisBindDialog(Context context, BankCardType type) {
        super(context);
        cardType = type;
    }

    private void init(View contentView) {
        closeIcon = (ImageView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_dialog_iv_close"));
        bindCardLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_layout_bind_card_parent"));
        cardListLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_layout_card_parent"));
        closeButton = (Button) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_close"));

        //当删除银行卡时，需要用到的界面
        ensureLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_layout_ensure_parent"));
        removeTipText = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_dialog_remove_tips"));
        cancelButton = (Button) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_cancel"));
        ensureButton = (Button) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_ensure"));

        //没有绑定银行卡时需要用到界面
        unbindLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_layout_unbind_parent"));
        unbindCloseButton = (Button) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_btn_dialog_close1"));


        manageTitleText = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_dialog_tip_title"));
        bindedCardText = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_tip_title"));
        unbindCardText = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_unbind_card"));


        switch (cardType) {
            case creditCard:
                manageTitleText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_credit_card_manage"));
                bindedCardText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_credit_binded_card"));
                unbindCardText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_credit_unbind_card"));
                break;

            case cashCard:
                manageTitleText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_yibao_cash_card_manage"));
                bindedCardText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_yibao_cash_card_binded_card"));
                unbindCardText.setText(ResourceHelper.getStringId(context, "bdp_paycenter_yibao_cash_card_unbind_card"));
                break;

            default:
                break;
        }

        initContentView();
        // The corner close icon is wired in both the list state and the empty state, unlike the
        // two close buttons, which are wired by the state-specific methods.
        closeIcon.setOnClickListener(this);
    }

    private void initContentView(){
        if (cards == null || cards.size() == 0) {
            bindCardLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            showUnbindCard();
        } else {
            bindCardLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
            showBindCards();
        }
    }

    private void showBindCards() {
        // Besides wiring the buttons, the list state always starts with the close button visible
        // and the confirmation panel hidden, which also returns a reloaded dialog to that state.
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        closeButton.setVisibility(View.VISIBLE);
        ensureLayout.setVisibility(View.GONE);

        buildCardItems();
    }

    private void showUnbindCard() {
        unbindCloseButton.setOnClickListener(this);
    }

    private void buildCardItems() {
        // A new holder list is built on every call, so after reloadCards the old holders no longer
        // take part in enabling buttons.
        cardHolders = new ArrayList<ViewHolder>();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 4 dp bottom margin is converted to pixels for the current density, and the same
        // params object is passed for every row.
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dipToPx(context, 4.0F));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        for (int i = 0; i < cards.size(); i++) {
            BankCardItem card = cards.get(i);
            View item = layoutInflater.inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_view_bank_card_manage_item"), null);
            // Each row gets its list index as its view id; for example, the third card gets id 2.
            item.setId(i);
            TextView bankNameText = (TextView) item.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_bank_name"));
            TextView cardNumText = (TextView) item.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_tv_card_num"));
            Button removeButton = (Button) item.findViewById(ResourceHelper.getViewId(context, "bdp_paycenter_bank_card_remove_bind"));
            bankNameText.setText(card.getBankName());
            cardNumText.setText(String.format(ResourceStrings.getString(context, "bdp_paycenter_bank_card_no"), card.getCardNo()));
            removeButton.setOnClickListener(new OnRemoveBindClickListener(card));

            ViewHolder holder = new ViewHolder();
            holder.itemView = item;
            holder.removeButton = removeButton;

            cardHolders.add(holder);

            cardListLayout.addView(item, layoutParams);
            // A 4 dp tall empty TextView is added between rows but not after the last one, so
            // three cards give five children: row, gap, row, gap, row.
            if (i != cards.size() - 1) {
                //中间间隔
                cardListLayout.addView(new TextView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 4.0F)));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Every click makes its view unclickable for 1000 ms through the dialog's handler, which
        // drops rapid repeated taps on the same button.
        v.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1000);

        if (v == closeButton || v == unbindCloseButton || v == closeIcon) {
            dismiss();
        } else if (v == cancelButton) {
            closeButton.setVisibility(View.VISIBLE);
            ensureLayout.setVisibility(View.GONE);

            resetRemoveBind();

        } else if (v == ensureButton) {

            // Confirmation acts only when both a listener and a selected card exist; otherwise the
            // dialog stays as it is. The dialog is dismissed before the listener receives the
            // card.
            if (removeBindListener != null && selectedCard != null) {
                dismiss();
                removeBindListener.onRemoveBind(selectedCard);
            }
        }
    }

    @Override
    protected boolean isCancelableOutside() {
        // Touching outside the dialog does not close it.
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_paycenter_layout_dialog_bank_card_manage"), null);
        // init runs here during inflation, so the cards and card type set before this point are
        // what the first layout uses.
        init(contentView);
        return contentView;
    }

    public void setCards(List<? extends BankCardItem> cards) {
        this.cards = cards;
    }

    /**
     * 重新设置银行卡列表并初始化界面
     * @param cards
     */
    public void reloadCards(List<? extends BankCardItem> cards) {
        // The old rows and holders are cleared before the rebuild, so rows from the previous list
        // are not kept alongside the new ones.
        setCards(cards);
        if (cardListLayout != null){
            cardListLayout.removeAllViews();
        }

        if (cardHolders != null) {
            cardHolders.clear();
        }

        initContentView();
    }

    private class OnRemoveBindClickListener implements View.OnClickListener{
        private BankCardItem card;

        public OnRemoveBindClickListener(BankCardItem card) {
            this.card = card;
        }

        @Override
        public void onClick(View v){
            // Button states are updated before the selection changes. Picking another row while
            // the confirmation is open moves the selection to that card and rewrites the tip.
            enableOtherRemoveBindBtn(v);
            selectedCard = card;

            closeButton.setVisibility(View.GONE);
            ensureLayout.setVisibility(View.VISIBLE);
            // The tip text embeds the card number through a type-specific format string; for an
            // unhandled type the previous tip text stays.
            switch (cardType) {
                case creditCard:
                    removeTipText.setText(String.format(ResourceStrings.getString(context, "bdp_paycenter_credit_removebind_ensure"), card.getCardNo()));
                    break;
                case cashCard:
                    removeTipText.setText(String.format(ResourceStrings.getString(context, "bdp_paycenter_yibao_cash_card_removebind_ensure"), card.getCardNo()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择某个银行卡删除绑定时，禁用该银行卡的删除绑定按钮，启用其他银行卡的删除绑定按钮
     */
    private void enableOtherRemoveBindBtn(View v){
        if (cardHolders == null) {
            return;
        }
        for (int i = 0; i < cardHolders.size(); i++) {
            Button btn = cardHolders.get(i).removeButton;
            // Buttons are matched by identity with the clicked view. For example, with three rows,
            // pressing the second disables it in dark gray and re-enables the first and third in
            // orange-yellow.
            if (btn == v) {
                //此处设置灰色并不可修改
                btn.setTextColor(ResourceStrings.getColor(context, "bdp_dark_gray"));
                btn.setEnabled(false);
            } else {
                btn.setTextColor(ResourceStrings.getColor(context, "bdp_color_orangeyellow"));
                btn.setEnabled(true);
            }
        }
    }

    /**
     * 取消删除绑定后重新启用银行卡的删除绑定按钮
     */
    private void resetRemoveBind(){
        // The selection is cleared before the null check, so confirm does nothing after a cancel
        // even when no rows were built.
        selectedCard = null;
        if (cardHolders == null) {
            return;
        }

        for (int i = 0; i < cardHolders.size(); i++) {
            Button btn = cardHolders.get(i).removeButton;
            //重新设置为可点击状态
            btn.setTextColor(ResourceStrings.getColor(context, "bdp_color_orangeyellow"));
            btn.setEnabled(true);
        }
    }

    /**
     * Pairs a row view with its remove button so the buttons can be toggled as a group.
     */
    private class ViewHolder{
        View itemView;
        Button removeButton;
    }

    public void setOnBankCardRemoveBindListener(OnBankCardRemoveBindListener listener) {
        // Read only when confirm is pressed, so it may be set before or after the dialog is shown.
        removeBindListener = listener;
    }
}
