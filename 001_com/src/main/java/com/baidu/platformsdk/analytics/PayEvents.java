/*
 * Names the analytics events of the cashier and payment flows as string constants. For most
 * channels, a base event marks the attempt and a _success variant marks its result. The QR code
 * screens also add show, click, close and fail variants. The string values, not the constant
 * names, are what get reported, so changing a value changes the reported event name, while
 * renaming a constant does not.
 */
package com.baidu.platformsdk.analytics;

public interface PayEvents {
    
    String cashier = "cashier";
    
    String cashierClose = "cashier_close";
    
    String payQqpurse = "pay_qqpurse";
    
    String payQqpurseSuccess = "pay_qqpurse_success";
    
    String payWechat = "pay_wechat";
    
    String payWechatSuccess = "pay_wechat_success";
    
    String payAlipayfast = "pay_alipayfast";
    
    String payAlipayfastSuccess = "pay_alipayfast_success";
    
    String payAlipayquick = "pay_alipayquick";
    
    String payAlipayquickSuccess = "pay_alipayquick_success";
    
    String payVoucher = "pay_voucher";
    
    String payVoucherSuccess = "pay_voucher_success";
    
    String payKudian = "pay_kudian";
    
    String payKudianSuccess = "pay_kudian_success";
    
    /**
     * pay_success is independent of the channel, unlike the per-channel _success events above.
     */
    String paySuccess = "pay_success";
    
    String payWechatInstall = "pay_wechat_install";
    
    String payWechatInstallBegin = "pay_wechat_install_begin";
    
    String payWechatInstallCancel = "pay_wechat_install_cancel";
    
    String payWechatInstallSuccess = "pay_wechat_install_success";

    /**
     * The cloud pay pair has no _success variant in this list.
     */
    String cloudPayAilpay = "cloud_pay_ailpay";
    
    String cloudPayWechat = "cloud_pay_wechat";

    String payAliQrClick = "pay_ali_qr_click";
    
    String payAliQrShow = "pay_ali_qr_show";
    
    String payAliQrClose = "pay_ali_qr_close";
    
    String payAliQrSucess = "pay_ali_qr_sucess";
    
    String payAliQrFail = "pay_ali_qr_fail";
    
    String payWeixinQrClick = "pay_weixin_qr_click";
    
    String payWeixinQrShow = "pay_weixin_qr_show";
    
    String payWeixinQrClose = "pay_weixin_qr_close";
    
    String payWeixinQrSucess = "pay_weixin_qr_sucess";
    
    String payWeixinQrFail = "pay_weixin_qr_fail";
    
    /**
     * The result and note screens each report only show and click.
     */
    String payResultActivityShow = "pay_result_activity_show";
    
    String payResultActivityClick = "pay_result_activity_click";
    
    String payNoteShow = "pay_note_show";
    
    String payNoteClick = "pay_note_click";
}
