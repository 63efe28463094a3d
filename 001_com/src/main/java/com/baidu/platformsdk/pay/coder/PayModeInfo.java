/*
 * Parses the cashier's account reply into balance, vouchers, Kudian entries and flags. Every
 * instance, parsed or not, starts its channel list with one channel built from the bean pay code,
 * so getChannels() is never empty and index 0 is always that channel. The voucher and Kudian lists
 * are likewise never null, only empty when the reply lacks them.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.channel.PayChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台信息（账户部分）：号币余额（分）、红包、看点券、能否找零，以及号币支付走的支付方式
 * 和它的渠道（第一个渠道就是号币渠道）。
 */
public class PayModeInfo {

    /** 号币支付方式的支付编码 */
    public static final String PAY_CODE_BAIDU_BEAN = "BaiduBean";

    private long beanBalance;
    /**
     * Defaults to 1 both here and in parse, so a reply without ExchangeRatio still gives a ratio
     * of 1 rather than 0.
     */
    private long exchangeRatio = 1;
    private boolean voucherChangeAllowed;
    private boolean kudianChangeAllowed;
    private boolean deductionDisabled;
    private int payMode;
    private String extra;
    private List<Voucher> vouchers = new ArrayList<Voucher>();
    private List<Kudian> kudians = new ArrayList<Kudian>();
    private List<PayChannel> channels = new ArrayList<PayChannel>();

    public PayModeInfo() {
        // The same pay-code constant is passed for both constructor arguments.
        channels.add(new PayChannel(PAY_CODE_BAIDU_BEAN, PAY_CODE_BAIDU_BEAN));
    }

    /**
     * 服务端应答：BeanBalance, ExchangeRatio, VoucherChangeAllowed, KudianChangeAllowed,
     * DeductionDisabled, PayMode, Extra, Vouchers[], Kudians[]
     */
    public static PayModeInfo parse(JSONObject json) {
        // Built through the constructor so the default channel is already in place before the
        // reply is read.
        PayModeInfo info = new PayModeInfo();
        info.beanBalance = json.optLong("BeanBalance");
        info.exchangeRatio = json.optLong("ExchangeRatio", 1);
        info.voucherChangeAllowed = json.optBoolean("VoucherChangeAllowed");
        info.kudianChangeAllowed = json.optBoolean("KudianChangeAllowed");
        info.deductionDisabled = json.optBoolean("DeductionDisabled");
        info.payMode = json.optInt("PayMode");
        // Extra falls back to an empty string, never null. Missing booleans read as false and a
        // missing PayMode as 0.
        info.extra = json.optString("Extra", "");
        JSONArray vouchers = json.optJSONArray("Vouchers");
        // Entries that are not objects are skipped, so one bad element drops only itself; the same
        // holds for Kudians below.
        if (vouchers != null) {
            for (int i = 0; i < vouchers.length(); i++) {
                JSONObject item = vouchers.optJSONObject(i);
                if (item != null) {
                    info.vouchers.add(Voucher.parse(item));
                }
            }
        }
        JSONArray kudians = json.optJSONArray("Kudians");
        if (kudians != null) {
            for (int i = 0; i < kudians.length(); i++) {
                JSONObject item = kudians.optJSONObject(i);
                if (item != null) {
                    info.kudians.add(Kudian.parse(item));
                }
            }
        }
        return info;
    }

    /**
     * In fen: 1500 means 15.00 yuan.
     */
    public long getBeanBalance() {
        return beanBalance;
    }

    /**
     * Lets the balance change after parsing without touching the lists or the channels.
     */
    public void setBeanBalance(long beanBalance) {
        this.beanBalance = beanBalance;
    }

    public long getExchangeRatio() {
        return exchangeRatio;
    }

    public boolean isVoucherChangeAllowed() {
        return voucherChangeAllowed;
    }

    public boolean isKudianChangeAllowed() {
        return kudianChangeAllowed;
    }

    public boolean isDeductionDisabled() {
        return deductionDisabled;
    }

    public int getPayMode() {
        return payMode;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * These getters return the live lists, so callers that add or remove items change this object.
     */
    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Kudian> getKudians() {
        return kudians;
    }

    public List<PayChannel> getChannels() {
        return channels;
    }
}
