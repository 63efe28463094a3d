/*
 * Shows a confirmation dialog before a fixed-amount card payment, with highlighted amount, price
 * and saving lines, an optional exchange tip, and ensure and cancel buttons. Each setter formats
 * its line from a string resource and stores both the full text and the raw value. If the views
 * exist the line is highlighted at once; otherwise init applies every stored line when the layout
 * is inflated at first show. Highlights use fixed character offsets into the formatted text, so
 * each resource format must place its value at the matching position. The window width follows the
 * screen, since isFixedWidth returns false.
 */
package com.baidu.platformsdk.pay.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.model.PayTipUtils;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ResourceStrings;

/**
 * @Title: PayFixConfirmDialog
 * @Package com.baidu.platformsdk.pay.controller
 */
public class PayFixConfirmDialog extends PayCenterDialog {
    private TextView amountView, priceView, kubiSaveView;
    private LinearLayout exchangeTipsLayout;
    private TextView exchangeTipsView;
    private Button ensureButton, cancelButton;

    public PayFixConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Chooses which card-name string setAmount puts into the amount line.
     */
    public enum PayCardType {
        GameCard,
        MobileCard
    }

    /**
     * The text fields stay null until their setter runs, and init applies only the non-null ones;
     * each value field keeps the raw string whose length sets the end of its highlight.
     */
    private String amountText = null, cardName = null, cardAmount, priceText, price, kubiSaveText, kubiSave, failPayText, failPayKubi, exchangeTip;

    private void init(View view) {
        amountView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_all_amount"));
        priceView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_good_price"));
        kubiSaveView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_baidubean_save"));
        ensureButton = (Button) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_btn_dialog_ensure"));
        cancelButton = (Button) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_btn_dialog_cancel"));
        exchangeTipsLayout = (LinearLayout) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_layout_dialog_exchange_tips"));
        exchangeTipsView = (TextView) view.findViewById(ResourceHelper.getId(context, "bdp_paycenter_tv_dialog_exchange_tips"));
        // The tips layout is hidden by default and shown only when an exchange tip was stored.
        exchangeTipsLayout.setVisibility(View.GONE);
        if (amountText != null) {
            // The highlight starts 3 characters plus the card name's length into the text and
            // spans the amount's length: with a 3-character card name and amount "100", indices 6
            // to 9 are coloured.
            PayTipUtils.setHighlightText(amountView, amountText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length() + cardAmount.length());
        }
        if (priceText != null) {
            PayTipUtils.setHighlightText(priceView, priceText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 5, 5 + price.length());
        }
        if (kubiSaveText != null) {
            PayTipUtils.setHighlightText(kubiSaveView, kubiSaveText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 5, 5 + kubiSave.length());
        }
        // Applied after the saving line to the same view, so when both are set the fail-pay text
        // replaces the saving text; its highlight starts 13 characters in.
        if (failPayText != null) {
            PayTipUtils.setHighlightText(kubiSaveView, failPayText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 13, 13 + failPayKubi.length());
        }
        if (exchangeTip != null) {
            exchangeTipsLayout.setVisibility(View.VISIBLE);
            exchangeTipsView.setText(exchangeTip);
        }

        if (ensureListener != null) {
            ensureButton.setOnClickListener(ensureListener);
        }

        if (cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    /**
     * If the looked-up card name is null the amount text is not built, and init then skips the
     * amount line.
     */
    public void setAmount(PayCardType payCardType, String amount) {
        this.cardAmount = amount;
        switch (payCardType) {
            case GameCard:
                cardName = ResourceStrings.getString(context, "bdp_paycenter_game_card");
                break;
            case MobileCard:
                cardName = ResourceStrings.getString(context, "bdp_paycenter_phone_card");
                break;
        }
        if (cardName != null) {
            amountText = String.format(ResourceStrings.getString(context, "bdp_paycenter_tip_pay_dialog_all_amount"), cardName, cardAmount);
            if (amountView != null) {
                PayTipUtils.setHighlightText(amountView, amountText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 3 + cardName.length(), 3 + cardName.length() + cardAmount.length());
            }
        }
    }

    public void setPrice(String price) {
        this.price = price;
        // The price highlight starts 5 characters in: a price of "12.00" colours indices 5 to 10.
        priceText = String.format(ResourceStrings.getString(context, "bdp_paycenter_tip_pay_dialog_good_price"), price);
        if (priceView != null) {
            PayTipUtils.setHighlightText(priceView, priceText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 5, 5 + this.price.length());
        }
    }

    public void setKubiSave(String kubiSave) {
        // Shares kubiSaveView with setFailPayInfo, so once the views exist, whichever of the two
        // setters runs last decides the shown text.
        kubiSaveText = String.format(ResourceStrings.getString(context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), kubiSave);
        this.kubiSave = kubiSave;
        if (kubiSaveView != null) {
            PayTipUtils.setHighlightText(kubiSaveView, kubiSaveText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 5, 5 + this.kubiSave.length());
        }
    }

    /**
     * The highlight starts 13 characters into the formatted text and spans the length of
     * failPayKubi.
     */
    public void setFailPayInfo(String failPayKubi) {
        failPayText = String.format(ResourceStrings.getString(context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"), failPayKubi);
        this.failPayKubi = failPayKubi;
        if (kubiSaveView != null) {
            PayTipUtils.setHighlightText(kubiSaveView, failPayText, ResourceStrings.getColor(context, "bdp_color_ff3300"), 13, 13 + this.failPayKubi.length());
        }
    }

    public void setExchangeTip(String exchangeTip) {
        // Once the views exist, the layout is shown for whatever value is passed; before then,
        // init shows it only when the stored tip is non-null.
        this.exchangeTip = exchangeTip;
        if (exchangeTipsLayout != null) {
            exchangeTipsLayout.setVisibility(View.VISIBLE);
            exchangeTipsView.setText(this.exchangeTip);
        }
    }

    /**
     * Kept so that listeners set before the dialog is created can be attached in init.
     */
    private View.OnClickListener ensureListener, cancelListener;

    public void setEnsureListener(View.OnClickListener ensureListener) {
        this.ensureListener = ensureListener;
        if (ensureButton != null)
            ensureButton.setOnClickListener(this.ensureListener);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if (cancelButton != null)
            cancelButton.setOnClickListener(this.cancelListener);
    }

    /**
     * 支付提示界面构建类
     */
    public static class Builder {
        /**
         * One dialog per Builder, and build returns that instance. The Builder covers only amount,
         * price, saving and the two listeners; the fail-pay and exchange-tip setters are called on
         * the dialog itself.
         */
        private PayFixConfirmDialog dialog;

        public Builder(Context context) {
            dialog = new PayFixConfirmDialog(context);
        }

        public Builder setAmountInfo(PayCardType payCardType, String amount) {
            dialog.setAmount(payCardType, amount);
            return this;
        }

        public Builder setPriceInfo(String price) {
            dialog.setPrice(price);
            return this;
        }

        public Builder setKubiSaveInfo(String kubiSave) {
            dialog.setKubiSave(kubiSave);
            return this;
        }

        public Builder setEnsureListener(View.OnClickListener ensureListener) {
            dialog.setEnsureListener(ensureListener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            dialog.setCancelListener(cancelListener);
            return this;
        }

        public PayFixConfirmDialog build() {
            return dialog;
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(ResourceHelper.getLayout(context, "bdp_paycenter_layout_dialog_extend"), null);
        init(view);
        return view;
    }

    @Override
    protected boolean isFixedWidth() {
        return false;
    }
}
