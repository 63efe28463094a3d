/*
 * Static fields hold the active server domain, screen orientation, session token and secret, user
 * agent and the primary and backup game endpoints. resetAll returns these to online defaults and
 * clears the session values, while resetUrls resets only the two endpoints.
 */
package com.baidu.platformsdk.account;

import com.baidu.platformsdk.BDPlatformSetting;

import java.util.Locale;

/**
 * Process-wide mutable SDK state. The static block sets the same domain, orientation and URLs as
 * resetAll.
 */
public class SdkEnvironment {

    public static final boolean DEBUG_FLAG = false;

    public static final String SDK_VERSION = "4.1.0";

    public static final int RETRY_COUNT = 0;

    public static BDPlatformSetting.Domain domain;

    public static int orientation;

    /**
     * 本地化设置.
     */
    public static final Locale LOCALE = Locale.US;

    public static boolean debugMode;

    public static String sessionToken;

    public static String sessionSecret;

    public static String APP_KEY = "YOUR_APP_KEY";

    public static String userAgent;

    public static final String ONLINE_GAME_URL = "http://sdkapi.platform.example/game/call";

    public static String ACTION_URL = "http://act.platform.example/useraction/call";

    public static final String TEST_GAME_URL = "http://sdkapi.platform.example/game/call";

    public static final String PRE_GAME_URL = "http://sdkapi.platform.example/game/call";

    /**
     * volatile makes a write from one thread visible to readers on others; the non-volatile
     * statics such as sessionToken have no such guarantee.
     */
    public static volatile String gameUrl;

    public static volatile String backupGameUrl;

    /**
     * 密码找回地址
     */
    public static String PASSWORD_RECOVERY_URL = "https://wappass.passport.example/wp/wappassword?adapter=3&skin=";

    /**
     * 密码修改地址
     */
    public static String SECURITY_URL = "https://wappass.passport.example/wp/security?adapter=3&skin=";

    /**
     * 支付密码重置地址
     */
    public static String PAY_PASSWORD_RESET_URL = "https://mpay.pay.example/storemobile/SDKV3/PayPwd/reSet.shtml?AccessToken=";

    static {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
        debugMode = false;

        orientation = 0;

        gameUrl = ONLINE_GAME_URL;
        // sessionToken, sessionSecret and userAgent are not set here, so they start null.
        backupGameUrl = ONLINE_GAME_URL;
    }

    /**
     * Every member is static, so no instance is needed; protected keeps outside code from creating
     * one except through a subclass.
     */
    protected SdkEnvironment() {

    }

    /**
     * Leaves debugMode, APP_KEY, ACTION_URL and the password and security URLs unchanged.
     */
    public static void resetAll() {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;

        orientation = 0;

        sessionToken = null;

        sessionSecret = null;

        userAgent = null;

        resetUrls();
    }

    public static void resetUrls() {
        gameUrl = ONLINE_GAME_URL;

        backupGameUrl = ONLINE_GAME_URL;
    }

    public static void setGameUrl(String url) {
        gameUrl = url;
    }

    /**
     * Only the backup endpoint changes; gameUrl keeps whatever setGameUrl or resetUrls last set.
     */
    public static void setUseBackupUrl(boolean on) {
        if (on) {
            backupGameUrl = TEST_GAME_URL;
        } else {
            backupGameUrl = ONLINE_GAME_URL;
        }
    }

}
