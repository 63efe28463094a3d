package com.baidu.platformsdk.pay.coder;

/**
 * 一张已绑定的银行卡：银行名和（打码的）卡号。储蓄卡流程叫它 BankCardInfo，信用卡流程叫它 BankCard。
 */
public class BankCardItem {

    private String bankName;
    private String cardNo;

    public BankCardItem(String bankName, String cardNo) {
        this.bankName = bankName;
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
