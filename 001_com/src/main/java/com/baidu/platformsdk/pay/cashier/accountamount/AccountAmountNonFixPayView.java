/*
 * Reads an amount in yuan for a non-fixed order and converts it to cents. It writes that value as
 * the order's pay money, then asks the account dispatcher's enough-pay listener to pay with beans
 * under BEAN_PAY_CHANNEL_ID. Input that cannot be parsed, or is not positive, shows a tip and
 * stops.
 */
package com.baidu.platformsdk.pay.cashier.accountamount;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.platformsdk.pay.cashier.PaymodeViewControllerDispatcher;

/**
 * 非定额订单的号币支付面板：输入金额（元）后用号币支付。
 */
public class AccountAmountNonFixPayView extends LinearLayout {

    /** 号币渠道的编号 */
    public static final int BEAN_PAY_CHANNEL_ID = 1;

    private PaymodeViewControllerDispatcher paymodeDispatcher;
    private AccountAmoutPayDispatcher payDispatcher;
    private EditText inputView;

    public AccountAmountNonFixPayView(Context context, PaymodeViewControllerDispatcher paymodeDispatcher,
                                      AccountAmoutPayDispatcher payDispatcher) {
        super(context);
        this.paymodeDispatcher = paymodeDispatcher;
        this.payDispatcher = payDispatcher;
        setOrientation(HORIZONTAL);
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button payButton = new Button(context);
        int id = context.getResources().getIdentifier("bdp_paycenter_btn_pay_text", "string", context.getPackageName());
        payButton.setText(id == 0 ? "Pay" : context.getString(id));
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        addView(payButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 输入的金额写进订单后用号币支付；输入不是正数时不支付
     */
    private void pay() {
        long cents;
        try {
            // Text that is not a number throws NumberFormatException and shows the invalid-amount
            // tip. A number is converted with AmountUtil.toCents.
            cents = com.baidu.platformsdk.pay.model.AmountUtil.toCents(Double.parseDouble(getInputStr()));
        } catch (NumberFormatException e) {
            com.baidu.platformsdk.pay.model.PayTipUtils.showInvalidAmountTip(getContext());
            return;
        }
        // Zero or negative results, for example from "0" or "-3", are rejected with the same tip.
        if (cents <= 0) {
            com.baidu.platformsdk.pay.model.PayTipUtils.showInvalidAmountTip(getContext());
            return;
        }
        // The pay money is set on the shared order before the listener is called.
        paymodeDispatcher.getOrderInfo().setPayMoney(cents);
        payDispatcher.getEnoughPayListener().onNonFixBaiduBeanEnoughPay(BEAN_PAY_CHANNEL_ID);
    }

    public void setInputStr(String input) {
        inputView.setText(input);
    }

    public String getInputStr() {
        return inputView.getText().toString().trim();
    }
}
