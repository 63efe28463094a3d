/*
 * Holds one recharge channel as read from the server and answers the cashier's questions about it.
 * parse fills every field from one JSON object, with defaults for absent keys, and turns the
 * optional Rules object into CardRules built from arrays of allowed lengths. After parsing, only
 * rules has a setter. Money limits are kept in cents, while preset amounts stay strings in yuan.
 */
package com.baidu.platformsdk.pay.channel;

import com.baidu.platformsdk.pay.channel.yibao.listener.CardRules;

import org.json.JSONObject;

/**
 * 一个充值渠道：支付编码、名称、角标，以及金额上下限、限额等规则。
 * T 是渠道自己的附加规则，比如银行卡渠道的卡号规则。
 */
public class PayChannel<T> {

    private String payCode;
    private String name;
    private int markType;
    private long lowerLimit;
    private long upperLimit;
    private boolean limited;
    /**
     * -1 is the no-quota value, and it is also what parse stores when QuotaLeft is absent.
     */
    private long quotaLeft = -1;
    private boolean disabled;
    /**
     * Starts as an empty array so the getters never hand back null, even for channels built with
     * the constructors.
     */
    private String[] presetAmounts = new String[0];
    private T rules;
    private org.json.JSONArray bindCards;

    public PayChannel() {
    }

    public PayChannel(String payCode, String name) {
        this.payCode = payCode;
        this.name = name;
    }

    /**
     * 服务端的渠道：PayCode, Name, MarkType, LowerLimit, UpperLimit（分，0 为不限），
     * Limited, QuotaLeft（分，-1 为不限额）, Disabled, PresetAmounts（"10,20,50" 元），
     * 银行卡渠道还有 Rules：CardNumberLengths, ValidDateLengths, VerifyCodeLengths（允许的长度，"16,19"，空为不限）
     */
    public static PayChannel<Object> parse(JSONObject json) {
        PayChannel<Object> channel = new PayChannel<Object>();
        channel.payCode = json.optString("PayCode");
        channel.name = json.optString("Name");
        channel.bindCards = json.optJSONArray("BindCards");
        channel.markType = json.optInt("MarkType");
        channel.lowerLimit = json.optLong("LowerLimit");
        channel.upperLimit = json.optLong("UpperLimit");
        channel.limited = json.optBoolean("Limited");
        // The explicit -1 fallback matters: optLong without it yields 0, which
        // PayChannelHelper.isQuotaExhausted reads as a used-up quota.
        channel.quotaLeft = json.optLong("QuotaLeft", -1);
        channel.disabled = json.optBoolean("Disabled");
        String presets = json.optString("PresetAmounts", "");
        // Parts are not trimmed here; PayMoneyController.getPresetAmount trims them when it
        // parses. Example: "10,20,50" gives {"10","20","50"}, and an empty or absent value gives
        // an empty array.
        channel.presetAmounts = presets.length() == 0 ? new String[0] : presets.split(",");
        JSONObject rules = json.optJSONObject("Rules");
        if (rules != null) {
            // The CardRules object goes into the Object-typed field, so a parsed channel returns
            // it from getRules() as an Object, or null when Rules is absent.
            channel.rules = new CardRules(lengths(rules, "CardNumberLengths"), lengths(rules, "ValidDateLengths"),
                    lengths(rules, "VerifyCodeLengths"));
        }
        return channel;
    }

    /**
     * Splits a comma list into ints after trimming each part. For example, "16, 19" becomes {16,
     * 19} and "" becomes an empty array. A part that is not a number throws NumberFormatException
     * out of parse.
     */
    private static int[] lengths(JSONObject rules, String key) {
        String text = rules.optString(key, "");
        String[] parts = text.length() == 0 ? new String[0] : text.split(",");
        int[] lengths = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            lengths[i] = Integer.parseInt(parts[i].trim());
        }
        return lengths;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 无角标，1 折扣，2 返利，3 推荐，4 与 99 立减
     */
    public int getMarkType() {
        return markType;
    }

    /**
     * 单笔下限（分）
     */
    public long getLowerLimit() {
        return lowerLimit;
    }

    /**
     * 单笔上限（分），0 为不限
     */
    public long getUpperLimit() {
        return upperLimit;
    }

    /**
     * 是否是限额渠道
     */
    public boolean isLimited() {
        return limited;
    }

    /**
     * 剩余额度（分），-1 为不限
     */
    public long getQuotaLeft() {
        return quotaLeft;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * 可选的金额（元）
     */
    public String[] getPresetAmounts() {
        return presetAmounts;
    }

    /**
     * Returns the same array as getPresetAmounts, not a copy.
     */
    public String[] getMoneyOptions() {
        return presetAmounts;
    }

    /**
     * 银行卡渠道：用户已绑定的卡（BindId, BankName, 打码的 CardNo），没有时为 null
     */
    public org.json.JSONArray getBindCards() {
        return bindCards;
    }

    public T getRules() {
        return rules;
    }

    public void setRules(T rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "PayChannel{" + payCode + "}";
    }
}
