/*
 * Mutable options bean in which cashierMode starts true and payCode starts null. isDirectPay is
 * true only for a non-empty payCode, and cashierMode is a separate flag that setting payCode does
 * not change.
 */
package com.baidu.platformsdk.pay.model;

/**
 * 收银台的打开方式。为空时按收银台模式打开，列出账户余额和全部渠道。
 * payCode 不为空时直接用这个渠道支付。
 */
public class PayOption {

    private boolean cashierMode = true;
    private String payCode;

    public boolean isCashierMode() {
        return cashierMode;
    }

    public void setCashierMode(boolean cashierMode) {
        this.cashierMode = cashierMode;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public boolean isDirectPay() {
        return payCode != null && payCode.length() > 0;
    }
}
