/*
 * Maps pay codes to drawable resource names through a static table filled once when the class
 * loads. It also maps a channel's mark type to a drawable resource ID. Several codes share one
 * icon name: WeixinWallet and WeixinQr map to the same entry, as do AliPay and AliQrPay.
 */
package com.baidu.platformsdk.pay.cashier.paychannel;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.resource.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class PayChannelIcons {

    private static Map<String, String> iconNames = new HashMap<String, String>();

    static{
        iconNames.put("AliPay", "bdp_paycenter_img_zhifubao");
        iconNames.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        iconNames.put("QuickPay", "bdp_paycenter_img_credit");
        iconNames.put("Mo9Pay", "bdp_paycenter_img_mo9");
        iconNames.put("TencentPay", "bdp_paycenter_img_caifutong");
        iconNames.put("GameCardPay", "bdp_paycenter_img_youxika");
        iconNames.put("KubiPay", "bdp_paycenter_img_kubi");
        iconNames.put("Bean91Pay", "bdp_paycenter_img_91bi");
        iconNames.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
        iconNames.put("QQWalletPay", "bdp_paycenter_img_qwallet");
        iconNames.put("WeixinWallet", "bdp_paycenter_img_weixin");
        iconNames.put("YiBaoCashCardPay", "bdp_paycenter_img_cashcard");
        iconNames.put("WeixinQr", "bdp_paycenter_img_weixin");
        iconNames.put("AliQrPay", "bdp_paycenter_img_zhifubao");
    }

    /**
     * 获取充值渠道的图标文件名称，根据渠道的paycode进行匹配
     */
    public static String getIconName(String paycode) {
        // Unknown codes return null, and so does a null code, because HashMap accepts null keys.
        return iconNames.get(paycode);
    }

    /**
     * 获取渠道在充值界面的特殊标记图标ID
     */
    public static int getMarkResId(Context context, PayChannel channel) {
        // Stays 0 for mark type 0 and for any type not listed, so callers get 0 when no mark
        // applies.
        int resId = 0;
        switch (channel.getMarkType()) {
            case 1:// 打折
                resId = ResourceHelper.getDrawableId(context, "bdp_bg_pay_icon_mark_discount");
                break;
            case 2:// 返利
                resId = ResourceHelper.getDrawableId(context, "bdp_bg_pay_icon_mark_rebate");
                break;
            case 3:// 推荐
                resId = ResourceHelper.getDrawableId(context, "bdp_bg_pay_icon_mark_recommend");
                break;
            // Types 99 and 4 share the minus mark drawable.
            case 99:
            case 4:
                resId = ResourceHelper.getDrawableId(context, "bdp_bg_pay_icon_mark_minus");
                break;
            case 0:// 没有标志
            default:
                break;
        }
        return resId;
    }
}
