/*
 * Immutable holder for bank card input, built in one of two forms: the six-field constructor for a
 * newly entered card, or the single-id constructor for a bound card. Fields that the chosen
 * constructor does not set stay null, so readers must know which form they hold.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 银行卡参数：卡号、有效期、CVV、预留手机号、身份证号和姓名（储蓄卡没有有效期和 CVV，
 * 信用卡没有身份证号和姓名）。
 * 已绑定的卡只带服务端的绑定编号，卡号等由服务端按编号找到。
 */
public class CardParams {

    private String cardNo;
    private String validDate;
    private String cvv;
    private String phone;
    private String idCardNo;
    private String realName;
    private String bindId;

    public CardParams(String cardNo, String validDate, String cvv, String phone, String idCardNo, String realName) {
        this.cardNo = cardNo;
        this.validDate = validDate;
        this.cvv = cvv;
        this.phone = phone;
        this.idCardNo = idCardNo;
        this.realName = realName;
    }

    /**
     * Every card field is left null here, and only getBindId returns a value.
     */
    public CardParams(String bindId) {
        this.bindId = bindId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getValidDate() {
        return validDate;
    }

    public String getCvv() {
        return cvv;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getRealName() {
        return realName;
    }

    public String getBindId() {
        return bindId;
    }
}
