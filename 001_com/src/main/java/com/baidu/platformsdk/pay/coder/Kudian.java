/*
 * Holds one Kudian entry parsed from JSON. Its amount and type can be overwritten afterwards
 * through the setters.
 */
package com.baidu.platformsdk.pay.coder;

import org.json.JSONObject;

/**
 * 看点券。金额以元计。
 */
public class Kudian {

    public enum KudianType {
        Normal_Kudian, Balance_Kudian
    }

    private String id;
    private double amount;
    private KudianType type;
    /**
     * Kept as the text the server sent; a missing value gives an empty string.
     */
    private String expireTime;

    /**
     * 服务端的看点券：Id, Amount(元), Type(0 普通 1 余额), ExpireTime
     */
    public static Kudian parse(JSONObject json) {
        Kudian kudian = new Kudian();
        kudian.id = json.optString("Id");
        // A missing Amount reads as 0.0 yuan.
        kudian.amount = json.optDouble("Amount", 0);
        // Only code 1 gives Balance_Kudian. 0, any other value and a missing Type all give
        // Normal_Kudian.
        kudian.type = json.optInt("Type", 0) == 1 ? KudianType.Balance_Kudian : KudianType.Normal_Kudian;
        kudian.expireTime = json.optString("ExpireTime");
        return kudian;
    }

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public KudianType getType() {
        return type;
    }

    public void setType(KudianType type) {
        this.type = type;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
