/*
 * Holds one voucher parsed from JSON. Every field also has a setter, so a Voucher can be filled in
 * by hand, as for the coin entry placed first in the cashier's list.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 红包。金额以元计。号币余额在收银台里也折成一个 Baidu_coin_Voucher 放在红包列表最前面。
 */
public class Voucher {

    public enum VoucherType {
        Baidu_coin_Voucher, Rebate_Voucher, Balance_Voucher;

        /**
         * Code 1 is Rebate_Voucher and 2 is Balance_Voucher. 0, a missing Type and any unknown
         * code all fall to the coin voucher type. The method is package-private, so only code in
         * this package converts codes.
         */
        static VoucherType fromCode(int code) {
            switch (code) {
                case 1:
                    return Rebate_Voucher;
                case 2:
                    return Balance_Voucher;
                default:
                    return Baidu_coin_Voucher;
            }
        }
    }

    private String id;
    private double amount;
    private String amountText;
    private VoucherType type;
    private String expireTime;

    /**
     * 服务端的红包：Id, Amount(元), AmountText, Type(0 号币 1 返利 2 余额), ExpireTime
     */
    public static Voucher parse(JSONObject json) {
        Voucher voucher = new Voucher();
        voucher.id = json.optString("Id");
        // A missing Amount reads as 0.0 yuan.
        voucher.amount = json.optDouble("Amount", 0);
        // Unlike the other strings, AmountText is null when absent rather than empty, so callers
        // must check for null before showing it.
        voucher.amountText = json.optString("AmountText", null);
        voucher.type = VoucherType.fromCode(json.optInt("Type", 0));
        voucher.expireTime = json.optString("ExpireTime");
        return voucher;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAmountText() {
        return amountText;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public VoucherType getType() {
        return type;
    }

    public void setType(VoucherType type) {
        this.type = type;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
