/*
 * A BankCardItem under the debit flow's name. It adds no fields or behaviour.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * 储蓄卡流程里的已绑定银行卡（即 BankCardItem）
 */
public class BankCardInfo extends BankCardItem {

    public BankCardInfo(String bankName, String cardNo, String bindId) {
        super(bankName, cardNo, bindId);
    }
}
