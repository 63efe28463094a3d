/*
 * Same dialog as PayBankCardSupportDialog, under the name the credit card flow uses. The
 * constructor only forwards its three arguments.
 */
package com.baidu.platformsdk.pay.channel.yibao;

import android.app.Activity;

import com.baidu.platformsdk.pay.channel.yibao.common.BankCardType;

/**
 * 信用卡流程对 PayBankCardSupportDialog 的叫法
 */
public class PayBankSupportDialog extends PayBankCardSupportDialog {

    public PayBankSupportDialog(Activity activity, BankCardType cardType, int selectedType) {
        super(activity, cardType, selectedType);
    }
}
