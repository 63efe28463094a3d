/*
 * Adds nothing to BankCardItem; the constructor only forwards its three values.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * 信用卡流程里的已绑定银行卡（即 BankCardItem）
 */
public class BankCard extends BankCardItem {

    public BankCard(String bankName, String cardNo, String bindId) {
        super(bankName, cardNo, bindId);
    }
}
