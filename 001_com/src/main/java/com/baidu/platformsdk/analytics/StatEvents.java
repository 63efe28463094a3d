/*
 * Lists the analytics event names of the login, registration, guest, binding and authentication
 * flows as string constants. Most constants are named after their value in camel case. Related
 * events share a prefix and add suffixes such as _click, _send, _success, _off or _back. The
 * value, not the constant name, identifies an event, so editing a value changes the reported event
 * while a rename does not.
 */
package com.baidu.platformsdk.analytics;

public interface StatEvents {

    String init = "init";

    /**
     * Entry points to login come first, followed by per-method login events. Each method's success
     * is its own constant, separate from the attempt.
     */
    String startLogin = "start_login";

    String startLoginAccount = "start_login_account";

    String loginBaidu = "login_baidu";

    String loginBaiduClick = "login_baidu_click";
    
    String loginSuccess = "login_success";
    
    String loginBaiduphone = "login_baiduphone";
    
    String registerBaiduphone = "register_baiduphone";
    
    String startLoginGuest = "start_login_guest";
    
    String switchBaiduClick = "switch_baidu_click";
    
    /**
     * Automatic login events come in pairs per account kind, a start and its _success. There are
     * also the kind-independent autologin and autologin_success.
     */
    String autologinBaidu = "autologin_baidu";
    
    String autologinBaiduSuccess = "autologin_baidu_success";
    
    String autologinGuest = "autologin_guest";
    
    String autologinGuestSuccess = "autologin_guest_success";
    
    String autologinBridetra = "autologin_bridetra";
    
    String autologinBridetraSuccess = "autologin_bridetra_success";
    
    String autologinSuccess = "autologin_success";
    
    String autologin = "autologin";

    String autologin91 = "autologin_91";
    
    String autologin91Success = "autologin_91_success";

    String autologinVariety = "autologin_variety";
    
    String autologinVarietySuccess = "autologin_variety_success";
    
    String switchBaiduGuestClick = "switch_baidu_guest_click";
    
    String switchBridetraGuestClick = "switch_bridetra_guest_click";
    
    /**
     * Cloud login is the only flow in this list with an explicit failed event.
     */
    String cloudLogin = "cloud_login";
    
    String cloudLoginSuccess = "cloud_login_success";

    String cloudLoginFailed = "cloud_login_failed";
    
    String loginBridetra = "login_bridetra";
    
    String loginBridetraOff = "login_bridetra_off";
    
    String varietyLogin = "variety_login";
    
    String varietyLoginRight = "variety_login_right";
    
    String varietyLoginDuokuphone = "variety_login_duokuphone";
    
    /**
     * The duokuphone login flow uses the base name plus _off, _send, _click and _success.
     */
    String loginDuokuphone = "login_duokuphone";

    String loginDuokuphoneOff = "login_duokuphone_off";

    String loginDuokuphoneSend = "login_duokuphone_send";

    String loginDuokuphoneClick = "login_duokuphone_click";

    String loginDuokuphoneSuccess = "login_duokuphone_success";
    
    String varietyLoginLeft = "variety_login_left";

    String loginPasswordClick = "login_password_click";
    
    String loginBridetraClick = "login_bridetra_click";
    
    String loginRegisterClick = "login_register_click";
    
    String loginQqClick = "login_qq_click";

    String loginQqSuccess = "login_qq_success";
    
    String guestSet = "guest_set";
    
    String loginBaiduSuccess = "login_baidu_success";
    
    String loginBaiduphoneSuccess = "login_baiduphone_success";
    
    String loginBridetraSuccess = "login_bridetra_success";
    
    String registerBridetra = "register_bridetra ";
    
    String registerSuccess = "register_success";
    
    String registerBridetraBack = "register_bridetra_back";
    
    String registerBridetraClick = "register_bridetra_click";
    
    String switchVarietyClick = "switch_variety_click";
    
    String switchBridetraClick = "switch_bridetra_click";
    
    String registerBridetraSuccess = "register_bridetra_success";
    
    /**
     * The kk install sequence puts the suffixes _back, _click, _begin and _success on one prefix.
     */
    String loginKkInstall = "login_kk_install";
    
    String loginKkInstallBack = "login_kk_install_back";
    
    String loginKkInstallClick = "login_kk_install_click";
    
    String loginKkInstallBegin = "login_kk_install_begin";

    String loginKkInstallSuccess = "login_kk_install_success";

    String loginKkClick = "login_kk_click";
    
    String loginKkSuccess = "login_kk_success";

    /**
     * The 91 login events continue further down with login_91_notice and login_91_off.
     */
    String login91 = "login_91";

    String login91Success = "login_91_success";
    
    String login91Click = "login_91_click";
    
    String loginWeixinClick = "login_weixin_click";
    
    String loginWeixinSuccess = "login_weixin_success";


    /**
     * Guest tip events cover the tip itself, its continue and guest clicks, and _off.
     */
    String tipsGuestUp = "tips_guest_up";
    
    String tipsGuestUpContinueClick = "tips_guest_up_continue_click";
    
    String tipsGuestUpGuestClick = "tips_guest_up_guest_click";
    
    String tipsGuestUpOff = "tips_guest_up_off";
    
    
    String login91Notice = "login_91_notice";
    
    String login91Off = "login_91_off";
    
    /**
     * login_install* and login_update share the login_ prefix but carry no account kind.
     */
    String loginInstall = "login_install";
    
    String loginInstallBegin = "login_install_begin";
    
    String loginInstallCancel = "login_install_cancel";
    
    String loginInstallSuccess = "login_install_success";
    
    String loginUpdate = "login_update";
    

    /**
     * Phone binding events come first, then the validation step with its own _off, _send and
     * _click variants.
     */
    String bindPhone = "bind_phone";
    
    String bindPhoneOff = "bind_phone_off";
    
    String bindPhoneSend = "bind_phone_send";
    
    String bindLoginPhoneClick = "bind_login_phone_click";
    
    String bindSuccess = "bind_success";

    String bindEnd = "bind_end";
    
    String bindValidation = "bind_validation";
    
    String bindValidationOff = "bind_validation_off";
    
    String bindValidationSend = "bind_validation_send";
    
    String bindValidationClick = "bind_validation_click";


    /**
     * Guest registration events, split by account kind: baiduphone, bridetra and duokuphone.
     */
    String guestRegBaiduphone = "guest_reg_baiduphone";

    /**
     * Like the upgrade events below, the phone kinds get a _send step and bridetra does not.
     */
    String guestRegBaiduphoneClick = "guest_reg_baiduphone_click";

    String guestRegBaiduphoneSuccess = "guest_reg_baiduphone_success";

    String guestRegBridetra = "guest_reg_bridetra";

    String guestRegDuokuphone = "guest_reg_duokuphone";

    String guestRegDuokuphoneClick = "guest_reg_duokuphone_click";

    String guestRegDuokuphoneSuccess = "guest_reg_duokuphone_success";

    String guestRegBridetraClick = "guest_reg_bridetra_click";

    String guestRegBridetraSuccess = "guest_reg_bridetra_success";

    String guestRegBaiduphoneSend = "guest_reg_baiduphone_send";

    String guestRegDuokuphoneSend = "guest_reg_duokuphone_send";
    
    
    /**
     * Guest upgrade events are grouped per account kind. The baiduphone and duokuphone kinds add a
     * _send step that bridetra and baidu lack.
     */
    String guestUpBridetra = "guest_up_bridetra";
    
    String guestUpBridetraClick = "guest_up_bridetra_click";
    
    String guestUpBridetraSuccess = "guest_up_bridetra_success";
    
    String guestUpDuokuphone = "guest_up_duokuphone";
    
    String guestUpDuokuphoneSend = "guest_up_duokuphone_send";
    
    String guestUpDuokuphoneClick = "guest_up_duokuphone_click";
    
    String guestUpDuokuphoneSuccess = "guest_up_duokuphone_success";
    
    String switchDuokuphoneClick = "switch_duokuphone_click";
    
    String guestUpBaiduphone = "guest_up_baiduphone";
    
    String guestUpBaiduphoneSend = "guest_up_baiduphone_send";
    
    String guestUpBaiduphoneClick = "guest_up_baiduphone_click";
    
    String guestUpBaiduphoneSuccess = "guest_up_baiduphone_success";
    
    String guestUpBaidu = "guest_up_baidu";
    
    String guestUpBaiduClick = "guest_up_baidu_click";
    
    String guestUpBaiduSuccess = "guest_up_baidu_success";
    
    
    /**
     * Phone login and registration steps, split between the baiduphone and duokuphone account
     * kinds.
     */
    String loginBaiduphoneSend = "login_baiduphone_send";
    
    String loginBaiduphoneClick = "login_baiduphone_click";
    
    String registerBaiduphoneSend = "register_baiduphone_send";

    String registerBaiduphoneClick = "register_baiduphone_click";

    String registerBaiduphoneSuccess = "register_baiduphone_success";

    String registerDuokuphoneSend = "register_duokuphone_send";

    String registerDuokuphone = "register_duokuphone";

    String registerDuokuphoneClick = "register_duokuphone_click";

    String registerDuokuphoneSuccess = "register_duokuphone_success";
    
    /**
     * Authentication view events: shown, closed by a click, and succeeded.
     */
    String authenticateCloseClick = "authenticate_close_click";
    
    String authenticateSucess = "authenticate_sucess";
    
    String authenticateViewShow = "authenticate_view_show";
    
    String personalCenterBind = "personal_center_bind";
    
    String qqNotInstalled = "qq_not_installed";
    
    String weixinNotInstalled = "weixin_not_installed";
}
