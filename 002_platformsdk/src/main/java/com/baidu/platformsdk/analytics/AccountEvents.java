/*
 * Declares lowercase string names for account-flow analytics events: SDK init, login start, guest
 * upgrade, guest registration, auto-login, account login, account registration and real-name
 * authentication. Most groups follow one pattern: a base name per path, then names with the same
 * path plus _click, _success and, for phone paths only, _send. As interface fields these are
 * implicitly public static final compile-time constants, so each caller's class gets the value
 * inlined and must be recompiled to see a changed string.
 */
package com.baidu.platformsdk.analytics;

public interface AccountEvents {
    String INIT = "init";

    //start_login,拉出登录页，启动登录流程
    String START_LOGIN = "start_login";
    /**
     * Per-path variants of START_LOGIN, named start_login_ plus the path.
     */
    String START_LOGIN_GUEST = "start_login_guest";
    String START_LOGIN_ACCOUNT = "start_login_account";

    /**
     * Each path suffix in this base block recurs in the _click and _success blocks below, so one
     * upgrade path can be followed through all three stages.
     */
    String GUEST_UP_BAIDU = "guest_up_baidu";
    String GUEST_UP_BRIDETRA = "guest_up_bridetra";
    String GUEST_UP_BAIDUPHONE = "guest_up_baiduphone";
    String GUEST_UP_DUOKUPHONE = "guest_up_duokuphone";

    String GUEST_UP_BAIDU_CLICK = "guest_up_baidu_click";
    String GUEST_UP_BRIDETRA_CLICK = "guest_up_bridetra_click";
    String GUEST_UP_BAIDUPHONE_CLICK = "guest_up_baiduphone_click";
    String GUEST_UP_DUOKUPHONE_CLICK = "guest_up_duokuphone_click";

    String GUEST_UP_BAIDU_SUCCESS = "guest_up_baidu_success";
    String GUEST_UP_BRIDETRA_SUCCESS = "guest_up_bridetra_success";
    String GUEST_UP_BAIDUPHONE_SUCCESS = "guest_up_baiduphone_success";
    String GUEST_UP_DUOKUPHONE_SUCCESS = "guest_up_duokuphone_success";

    /**
     * Only the two phone paths have _send names, here and in the guest registration, login and
     * registration groups.
     */
    String GUEST_UP_BAIDUPHONE_SEND = "guest_up_baiduphone_send";
    String GUEST_UP_DUOKUPHONE_SEND = "guest_up_duokuuphone_send";


    //游客注册
    String GUEST_SET = "guest_set";
    /**
     * Guest registration has three paths, with no counterpart to GUEST_UP_BAIDU.
     */
    String GUEST_REG_BRIDETRA = "guest_reg_bridetra";//游客注册账号
    String GUEST_REG_BAIDUPHONE = "guest_reg_baiduphone";
    String GUEST_REG_DUOKUPHONE = "guest_reg_duokuphone";

    String GUEST_REG_BRIDETRA_CLICK = "guest_reg_bridetra_click";//游客点击注册按钮
    String GUEST_REG_BAIDUPHONE_CLICK = "guest_reg_baiduphone_click";
    String GUEST_REG_DUOKUPHONE_CLICK = "guest_reg_duokuphone_click";

    String GUEST_REG_BRIDETRA_SUCCESS = "guest_reg_bridetra_success";
    String GUEST_REG_BAIDUPHONE_SUCCESS = "guest_reg_baiduphone_success";
    String GUEST_REG_DUOKUPHONE_SUCCESS = "guest_reg_duokuphone_success";

    String GUEST_REG_BAIDUPHONE_SEND = "guest_reg_baiduphone_send";
    String GUEST_REG_DUOKUPHONE_SEND = "guest_reg_duokuphone_send";

    //自动登录
    String AUTOLOGIN_SUCCESS = "autologin_success";
    /**
     * Auto-login covers four paths with base and _success names but no _click or _send names.
     */
    String AUTOLOGIN_GUEST = "autologin_guest";
    String AUTOLOGIN_BAIDU = "autologin_baidu";
    String AUTOLOGIN_91 = "autologin_91";
    String AUTOLOGIN_BRIDETRA = "autologin_bridetra";

    String AUTOLOGIN_GUEST_SUCCESS = "autologin_guest_success";
    String AUTOLOGIN_BAIDU_SUCCESS = "autologin_baidu_success";
    String AUTOLOGIN_91_SUCCESS = "autologin_91_success";
    String AUTOLOGIN_BRIDETRA_SUCCESS = "autologin_bridetra_success";

    //账号登录
    String LOGIN_SUCCESS = "login_success";
    String LOGIN_BAIDU = "login_baidu";
    String LOGIN_91 = "login_91";
    String LOGIN_BRIDETRA = "login_bridetra";
    String LOGIN_BAIDUPHONE = "login_baiduphone";
    String LOGIN_DUOKUPHONE = "login_duokuphone";

    String LOGIN_BAIDU_CLICK = "login_baidu_click";
    String LOGIN_91_CLICK = "login_91_click";
    String LOGIN_BRIDETRA_CLICK = "login_bridetra_click";
    String LOGIN_BAIDUPHONE_CLICK = "login_baiduphone_click";
    String LOGIN_DUOKUPHONE_CLICK = "login_duokuphone_click";

    String LOGIN_BAIDU_SUCCESS = "login_baidu_success";
    String LOGIN_91_SUCCESS = "login_91_success";
    String LOGIN_BRIDETRA_SUCCESS = "login_bridetra_success";
    String LOGIN_BAIDUPHONE_SUCCESS = "login_baiduphone_success";
    String LOGIN_DUOKUPHONE_SUCCESS = "login_duokuphone_success";

    String LOGIN_BAIDUPHONE_SEND = "login_baiduphone_send";
    String LOGIN_DUOKUPHONE_SEND = "login_duokuphone_send";


    //账号注册
    String REGISTER_SUCCESS = "register_success";
    String REGISTER_BRIDETRA = "register_bridetra";
    String REGISTER_DUOKUPHONE = "register_duokuphone";
    String REGISTER_BAIDUPHONE = "register_baiduphone";

    /**
     * Unlike the other blocks, registration lists each path's _click and _success names together
     * instead of grouping by stage.
     */
    String REGISTER_BRIDETRA_CLICK = "register_bridetra_click";
    String REGISTER_BRIDETRA_SUCCESS = "register_bridetra_success";
    String REGISTER_DUOKUPHONE_CLICK = "register_duokuphone_click";
    String REGISTER_DUOKUPHONE_SUCCESS = "register_duokuphone_success";
    String REGISTER_BAIDUPHONE_CLICK = "register_baiduphone_click";
    String REGISTER_BAIDUPHONE_SUCCESS = "register_baiduphone_success";

    String REGISTER_DUOKUPHONE_SEND = "register_duokuphone_send";
    String REGISTER_BAIDUPHONE_SEND = "register_baiduphone_send";

    /**
     * 实名认证界面显示 counter
     */
    String AUTHENTICATE_VIEW_SHOW = "authenticate_view_show";


    /**
     * 实名认证成功 counter
     */
    String AUTHENTICATE_SUCESS = "authenticate_sucess";

    String AUTHENTICATE_CLOSE_CLICK = "authenticate_close_click";
}
