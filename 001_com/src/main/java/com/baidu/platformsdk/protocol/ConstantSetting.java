/*
 * Holds process-wide login, registration, notice and plugin settings in one lazily created
 * instance. Each value starts at a built-in default and is replaced through its setter. The nested
 * classes define integer codes for login, registration and bind types. The string settings hold
 * codes as decimal text; for example, the default loginTypes "0,7,8" matches the LoginType values
 * 0, 7 and 8. Three getters at the end expose the bind and registration defaults under upgrade and
 * register names.
 */
package com.baidu.platformsdk.protocol;

import android.text.TextUtils;

public final class ConstantSetting {

    /**
     * Private, so the holder's INSTANCE is the only object created.
     */
    private ConstantSetting() {
    }

    /**
     * Login channel codes. The values skip 5, and the list-style value is the negative -1.
     */
    public static class LoginType {
        public static final int login_type_account_bd = 0;          //百度账号登录
        public static final int login_type_account_dk = 1;          //多酷账号登录
        public static final int login_type_account_91 = 2;          //91账号登录
        public static final int login_type_phone_bd = 3;          //百度手机号登录
        public static final int login_type_phone_dk = 4;         //多酷手机号登录
        public static final int login_type_account_wk = 6;
        public static final int login_type_account_wx = 7;  //微信登录
        public static final int login_type_account_qq = 8;  //QQ登录

        public static final int login_type_account_login_collection = -1;
    }

    /**
     * Declared as a non-static inner class, but its compile-time constants are still read as
     * RegistType.X without an instance. Its numbers overlap LoginType (1 here is phone
     * registration, 1 there is an account login), so a code means nothing without knowing which
     * class it came from.
     */
    public class RegistType {
        public static final int reg_type_account_dk = 0;          //多酷账号注册
        public static final int reg_type_phone_bd = 1;          //百度手机号注册
        public static final int reg_type_phone_dk = 2;         //多酷手机号注册
    }

    /**
     * Bind codes 0 to 3, one per account and phone variant.
     */
    public static class UpgradeType {
        public static final int bind_type_account_bd = 0;
        public static final int bind_type_phone_bd = 1;
        public static final int bind_type_account_dk = 2;
        public static final int bind_type_phone_dk = 3;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created once, lazily, under class-initialization locking.
     */
    private static class ConstantSettingHolder {
        static final ConstantSetting INSTANCE = new ConstantSetting();
    }

    public static ConstantSetting getInstance() {
        return ConstantSettingHolder.INSTANCE;
    }

    /**
     * Default switches: account login, phone login, forgotten password and phone registration
     * start off; registration, logout and sharing start on.
     */
    private boolean accountLoginEnabled = false;

    private boolean phoneLoginEnabled = false;

    private boolean registerEnabled = true;

    private boolean logoutEnabled = true;

    private boolean forgetPasswordEnabled = false;

    private boolean phoneRegisterEnabled = false;

    private boolean shareEnabled = true;

    /**
     * The default and fallback login types are kept as strings, "0" and "1".
     */
    private String loginTypeDefault = "0";

    private String loginTypeFallback = "1";

    /**
     * Comma-separated list of login type codes.
     */
    private String loginTypes = "0,7,8";

    /**
     * Also returned by getUpgradeLoginType and getUpgradeBackLoginType.
     */
    private String bindTypeDefault = "0";

    /**
     * Also returned by getRegisterLoginType; "2" matches RegistType.reg_type_phone_dk.
     */
    private String regTypeDefault = "2";

    private String pwdType = "0";

    private String payPwdType = "0";

    /**
     * The notice text and URL start empty, unlike extraInfo below.
     */
    private String noticeText = "";

    private String noticeUrl = "";

    /**
     * The channel type is kept as a string, "1" by default.
     */
    private String channelType = "1";

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Declared without an initializer, so getExtraInfo returns null until setExtraInfo is called.
     */
    private String extraInfo;

    public String getPwdType() {
        return pwdType;
    }

    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }

    public String getPayPwdType() {
        return payPwdType;
    }

    public void setPayPwdType(String payPwdType) {
        this.payPwdType = payPwdType;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public boolean isAccountLoginEnabled() {
        return accountLoginEnabled;
    }

    public void setAccountLoginEnabled(boolean accountLoginEnabled) {
        this.accountLoginEnabled = accountLoginEnabled;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }

    public boolean isLogoutEnabled() {
        return logoutEnabled;
    }

    public void setLogoutEnabled(boolean logoutEnabled) {
        this.logoutEnabled = logoutEnabled;
    }

    public boolean isForgetPasswordEnabled() {
        return forgetPasswordEnabled;
    }

    public void setForgetPasswordEnabled(boolean forgetPasswordEnabled) {
        this.forgetPasswordEnabled = forgetPasswordEnabled;
    }

    public void setPhoneLoginEnabled(boolean phoneLoginEnabled) {
        this.phoneLoginEnabled = phoneLoginEnabled;
    }

    public boolean isPhoneLoginEnabled() {
        return phoneLoginEnabled;
    }

    public boolean isPhoneRegisterEnabled() {
        return phoneRegisterEnabled;
    }

    public void setPhoneRegisterEnabled(boolean phoneRegisterEnabled) {
        this.phoneRegisterEnabled = phoneRegisterEnabled;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public String getLoginTypeDefault() {
        return loginTypeDefault;
    }

    public void setLoginTypeDefault(String loginTypeDefault) {
        this.loginTypeDefault = loginTypeDefault;
    }

    public String getLoginTypeFallback() {
        return loginTypeFallback;
    }

    public void setLoginTypeFallback(String loginTypeFallback) {
        this.loginTypeFallback = loginTypeFallback;
    }

    public String getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(String loginTypes) {
        // Whatever is passed is stored as is, so null or "" replaces the default "0,7,8".
        if (!TextUtils.isEmpty(loginTypes)) loginTypes.split(",");
        this.loginTypes = loginTypes;
    }

    public String getBindTypeDefault() {
        return bindTypeDefault;
    }

    public void setBindTypeDefault(String bindTypeDefault) {
        this.bindTypeDefault = bindTypeDefault;
    }

    public String getRegTypeDefault() {
        return regTypeDefault;
    }

    public void setRegTypeDefault(String regTypeDefault) {
        this.regTypeDefault = regTypeDefault;
    }
    /**
     * Settings of the combined login page. loginPageType "0" opens phone login and "1" the
     * third-party list; the option flags switch the WeChat and QQ entries of that list, empty or
     * "0" meaning off. The plugin settings describe the WeChat/QQ plugin apk to download.
     */
    private String loginMsg = "";

    /**
     * Defaults to "1"; the option flags and plugin fields below start empty.
     */
    private String loginPageType = "1";

    private String firstOptionFlag = "";

    private String secondOptionFlag = "";

    private String pluginDownloadUrl = "";

    private String pluginVersion = "";

    /**
     * Upgrade page switch: "1" lets a visitor create a new account on the upgrade page.
     */
    private String createAccountSwitch = "0";

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    public String getLoginPageType() {
        return loginPageType;
    }

    public void setLoginPageType(String loginPageType) {
        this.loginPageType = loginPageType;
    }

    public String getFirstOptionFlag() {
        return firstOptionFlag;
    }

    public void setFirstOptionFlag(String firstOptionFlag) {
        this.firstOptionFlag = firstOptionFlag;
    }

    public String getSecondOptionFlag() {
        return secondOptionFlag;
    }

    public void setSecondOptionFlag(String secondOptionFlag) {
        this.secondOptionFlag = secondOptionFlag;
    }

    public String getPluginDownloadUrl() {
        return pluginDownloadUrl;
    }

    public void setPluginDownloadUrl(String pluginDownloadUrl) {
        this.pluginDownloadUrl = pluginDownloadUrl;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getCreateAccountSwitch() {
        return createAccountSwitch;
    }

    public void setCreateAccountSwitch(String createAccountSwitch) {
        this.createAccountSwitch = createAccountSwitch;
    }

    /**
     * The upgrade page opens with the default bind type, the same setting the 002 screens read
     * as the guest bind type.
     */
    public String getUpgradeLoginType() {
        return bindTypeDefault;
    }

    /**
     * Returns the same field as getUpgradeLoginType, so setBindTypeDefault changes both.
     */
    public String getUpgradeBackLoginType() {
        return bindTypeDefault;
    }

    /**
     * Returns regTypeDefault, so it follows setRegTypeDefault.
     */
    public String getRegisterLoginType() {
        return regTypeDefault;
    }
}
