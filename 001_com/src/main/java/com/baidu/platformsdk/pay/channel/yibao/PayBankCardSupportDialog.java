/*
 * Shows one centred text naming the supported banks for a card type, inside a padded vertical
 * layout; tapping the content or outside closes the dialog. The text is picked from two string
 * keys by card type and looked up through ResourceHelper.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.channel.yibao.common.BankCardType;
import com.baidu.platformsdk.pay.controller.BasePayDialog;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * 支持的银行：按卡类型列出可用的银行，点任意处关闭。
 * selectedType 是打开它的页面方向：0 竖屏，1 横屏。
 */
public class PayBankCardSupportDialog extends BasePayDialog {

    private BankCardType cardType;
    private int selectedType;

    public PayBankCardSupportDialog(Activity activity, BankCardType cardType, int selectedType) {
        super(activity);
        this.cardType = cardType;
        // selectedType is only stored and returned by its getter; the dialog's layout does not
        // depend on it.
        this.selectedType = selectedType;
    }

    public BankCardType getCardType() {
        return cardType;
    }

    public int getSelectedType() {
        return selectedType;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        int padding = DisplayUtils.dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView banks = new TextView(context);
        banks.setGravity(Gravity.CENTER);
        // Any type other than creditCard, null included, gets the cash-card text.
        String key = cardType == BankCardType.creditCard
                ? "bdp_paycenter_support_bank_credit" : "bdp_paycenter_support_bank_cash";
        int textId = ResourceHelper.getStringId(context, key);
        // When the lookup gives 0, the key itself is shown, so a missing string shows its name
        // instead of failing.
        banks.setText(textId == 0 ? key : context.getString(textId));
        layout.addView(banks);
        // The listener sits on the whole padded layout, so a tap anywhere on the content, padding
        // included, calls onClick and dismisses the dialog.
        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected boolean isCancelableOutside() {
        return true;
    }
}
