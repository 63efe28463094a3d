/*
 * Has no setters: the three values are set once by the constructor and only read afterwards, so
 * passing the same instance between screens cannot alter it.
 */
package com.baidu.platformsdk.pay.coder;

/**
 * 一张已绑定的银行卡：银行名、（打码的）卡号和服务端的绑定编号（用卡支付、解绑时带上）。
 * 储蓄卡流程叫它 BankCardInfo，信用卡流程叫它 BankCard。
 */
public class BankCardItem {

    private String bankName;
    private String cardNo;
    private String bindId;

    public BankCardItem(String bankName, String cardNo, String bindId) {
        this.bankName = bankName;
        this.cardNo = cardNo;
        this.bindId = bindId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBindId() {
        return bindId;
    }
}
