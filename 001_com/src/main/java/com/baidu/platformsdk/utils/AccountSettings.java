/*
 * Reads and writes named values in one private SharedPreferences file, opening it on every call
 * through prefs. Writers use apply, so readers in this process see the values at once while the
 * disk write finishes in the background. Defaults differ per getter: text keys give "" or null,
 * and booleans give false except for auto-login.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the sdk keeps on the device between runs (one preferences file): versions of the
 * cached configs, the last announcement check, the auto-login switch and login options.
 */
public class AccountSettings {

    /**
     * The file name is shared by every accessor; renaming it orphans all stored values.
     */
    private static final String PREFS = "bdp_account_settings";

    private static final String KEY_ERROR_CONFIG_VERSION = "error_config_version";
    private static final String KEY_BASIC_CONFIG_VERSION = "basic_config_version";
    private static final String KEY_ANNOUNCEMENT_TIME = "announcement_time";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_SUPPORT_SCHEME = "support_scheme";
    private static final String KEY_INNER_LOGIN = "inner_login_enabled";
    private static final String KEY_91_LOGIN = "login_91_available";
    private static final String KEY_DK_LOGIN = "login_dk_available";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_LOGIN_FLAG = "login_flag";

    protected AccountSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the given context as is, so a null context throws.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, "" if there is none
     */
    public static String getString(Context context, String key) {
        // Works for any key in this file, including the ones below, but returns "" where those
        // getters return null.
        return prefs(context).getString(key, "");
    }

    /**
     * @return the version of the cached error-text table, null if none was stored
     */
    public static String getErrorConfigVersion(Context context) {
        // null lets a caller tell a version that was never stored from a stored empty one.
        return prefs(context).getString(KEY_ERROR_CONFIG_VERSION, null);
    }

    public static void setErrorConfigVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_ERROR_CONFIG_VERSION, version).apply();
    }

    /**
     * @return the version of the cached basic config, null if none was stored
     */
    public static String getBasicConfigVersion(Context context) {
        return prefs(context).getString(KEY_BASIC_CONFIG_VERSION, null);
    }

    public static void setBasicConfigVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_BASIC_CONFIG_VERSION, version).apply();
    }

    /**
     * @return when the announcements were last fetched (ms), 0 if never
     */
    public static long getAnnouncementTime(Context context) {
        // Stored as a long; writing a different type under the same key would make getLong throw
        // ClassCastException.
        return prefs(context).getLong(KEY_ANNOUNCEMENT_TIME, 0L);
    }

    public static void setAnnouncementTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_ANNOUNCEMENT_TIME, time).apply();
    }

    /**
     * @return whether a stored account logs in by itself at start; on until the game turns it off
     */
    public static boolean isAutoLogin(Context context) {
        // Defaults to true only when nothing is stored; an explicit false persists until it is set
        // again.
        return prefs(context).getBoolean(KEY_AUTO_LOGIN, true);
    }

    public static void setAutoLogin(Context context, boolean autoLogin) {
        prefs(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * @return the "#"-separated url schemes the float window may open, null if none was stored
     */
    public static String getSupportScheme(Context context) {
        // For example, a stored "http#https" lists two schemes.
        return prefs(context).getString(KEY_SUPPORT_SCHEME, null);
    }

    /**
     * @return whether the login screen offers the sdk's own account tab besides Baidu; off by
     *         default
     */
    public static boolean isInnerLoginEnabled(Context context) {
        return prefs(context).getBoolean(KEY_INNER_LOGIN, false);
    }

    /**
     * @return whether the 91 account login entry may be shown; off by default
     */
    public static boolean is91LoginAvailable(Context context) {
        return prefs(context).getBoolean(KEY_91_LOGIN, false);
    }

    /**
     * @return whether the Duoku account login entry may be shown; off by default
     */
    public static boolean isDkLoginAvailable(Context context) {
        return prefs(context).getBoolean(KEY_DK_LOGIN, false);
    }

    /**
     * Stores the uid type of the account that logged in last.
     */
    public static void saveAccountType(Context context, int accountType) {
        // Overwrites the previous value, so only the latest login's type is kept.
        prefs(context).edit().putInt(KEY_ACCOUNT_TYPE, accountType).apply();
    }

    /**
     * Stores whether a login session is saved on the device.
     */
    public static void saveLoginFlag(Context context, boolean isLogin) {
        prefs(context).edit().putBoolean(KEY_LOGIN_FLAG, isLogin).apply();
    }
}
