/*
 * Process-wide singleton of login choices and feature switches, with defaults set in field
 * initializers. The guest-config setters store whatever text they are given, without parsing.
 * Fields are not volatile and the setters are not synchronized, so a change made on one thread has
 * no visibility guarantee for others. The three nested classes only hold int constants numbered
 * from 0.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

public final class SdkSettings {

    public static class ModeFlags {
        public static final int MODE_A = 0;

        public static final int MODE_B = 1;

        public static final int MODE_C = 2;

        public static final int MODE_D = 3;

        public static final int MODE_E = 4;
    }

    public static class ChannelFlags {
        public static final int CHANNEL_A = 0;

        public static final int CHANNEL_B = 1;

        public static final int CHANNEL_C = 2;

        public static final int CHANNEL_D = 3;
    }

    /**
     * Unlike the other two, this is a non-static inner class, yet its constants are still read as
     * SdkSettings.ShareFlags.SHARE_A.
     */
    public class ShareFlags {
        public static final int SHARE_A = 0;

        public static final int SHARE_B = 1;

        public static final int SHARE_C = 2;
    }

    /**
     * Created on the first getInstance call, and JVM class initialisation makes that thread-safe.
     */
    private static class SettingsHolder {
        static final SdkSettings instance = new SdkSettings();
    }

    private SdkSettings() {

    }

    public static SdkSettings getInstance() {
        return SettingsHolder.instance;
    }

    /**
     * Defaults: auto login, D and E off; B, C and F on.
     */
    private boolean autoLoginEnabled = false;

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    private boolean featureB = true;

    public boolean isFeatureB() {
        return featureB;
    }

    public void setFeatureB(boolean featureB) {
        this.featureB = featureB;
    }

    private boolean featureC = true;

    public boolean isFeatureC() {
        return featureC;
    }

    public void setFeatureC(boolean featureC) {
        this.featureC = featureC;
    }

    private boolean featureD = false;

    public boolean isFeatureD() {
        return featureD;
    }

    public void setFeatureD(boolean featureD) {
        this.featureD = featureD;
    }

    private boolean featureE = false;

    public boolean isFeatureE() {
        return featureE;
    }

    public void setFeatureE(boolean featureE) {
        this.featureE = featureE;
    }

    private boolean featureF = true;

    public boolean isFeatureF() {
        return featureF;
    }

    public void setFeatureF(boolean featureF) {
        this.featureF = featureF;
    }

    private String defaultLoginType = "0";

    private String loginEntryType = "1";

    /**
     * Comma-separated login type codes, stored as text.
     */
    private String loginList = "0,1,2,4";

    public String getLoginList() {
        return loginList;
    }

    public void setLoginList(String loginList) {
        // Null or empty input is stored as given; entries are neither checked nor parsed.
        if (!TextUtils.isEmpty(loginList)) {
            loginList.split(",");
        }
        this.loginList = loginList;
    }

    private String guestBindType = "0";

    private String registerType = "2";
    /**
     * Named accessors of the guest config (GuestConfigRequest, key "sdk_guest_config"). The
     * settings are the fields above: show_login_default is defaultLoginType, support_guest
     * loginEntryType, login_list loginList, upgrade_default (the guest bind type) guestBindType
     * and regist_default (the register type) registerType.
     */
    public String getDefaultLoginType() {
        return defaultLoginType;
    }

    public void setShowLoginDefault(String value) {
        this.defaultLoginType = value;
    }

    /**
     * "0" opens the login method page after the auto login screen, any other value the
     * account-or-guest entry page.
     */
    public String getLoginEntryType() {
        return loginEntryType;
    }

    public void setSupportGuest(String value) {
        this.loginEntryType = value;
    }

    public String getGuestBindType() {
        return guestBindType;
    }

    public void setUpgradeDefault(String value) {
        this.guestBindType = value;
    }

    public String getGuestRegisterType() {
        return registerType;
    }

    /**
     * Both this and getGuestRegisterType read the same field, so setRegistDefault changes what
     * each returns.
     */
    public String getRegisterType() {
        return registerType;
    }

    public void setRegistDefault(String value) {
        this.registerType = value;
    }

    /**
     * Whether a non-Baidu account is offered the bind-to-Baidu screen after login. No config key
     * sets it, so logins go straight ahead.
     */
    private boolean notBaiduBindEnabled = false;

    public boolean isNotBaiduBindEnabled() {
        // There is no setter, so this always returns false.
        return notBaiduBindEnabled;
    }
}
