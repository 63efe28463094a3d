/*
 * A process-wide singleton over one private SharedPreferences file. It offers typed save/get pairs
 * and real-name helpers that build their keys from fixed names. Every write ends in commit, which
 * writes to disk synchronously before returning; its boolean result is discarded. The static
 * helpers take a context only so they can reach the singleton.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in the preference file Constants.SETTINGS_PREFERENCE. Missing keys
 * read as "" / 0 / false.
 */
public class SharePreferenceUtil {

    private static final String KEY_AUTHENTICATE_VERSION = "realNameAuthVer";

    private static final String KEY_AUTHENTICATE_INFO = "authenticate_info_";

    private static SharePreferenceUtil mInstance;

    private SharedPreferences mSharedPreferences;

    private SharePreferenceUtil(Context context) {
        // The application context is used, so the singleton never keeps an activity alive. Only
        // the first caller's context is ever used.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(
                Constants.SETTINGS_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; later context
     * arguments are ignored.
     */
    public static synchronized SharePreferenceUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharePreferenceUtil(context);
        }
        return mInstance;
    }

    public void saveString(String key, String value) {
        // commit blocks until the value is written, which matters when it is called on the main
        // thread.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void saveInterger(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public int getInterger(String key) {
        // A key that was never stored, or one stored with another type's getter name, reads as the
        // default here only when absent; a key holding another type makes SharedPreferences throw
        // ClassCastException.
        return mSharedPreferences.getInt(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, 0L);
    }

    public void removeKey(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    /**
     * Version of the real-name rules that the stored authenticate info was made under.
     */
    public static int getAuthenticateVersion(Context context) {
        // Reads 0 until a version has been saved under this key.
        return getInstance(context).getInterger(KEY_AUTHENTICATE_VERSION);
    }

    /**
     * Stores the real-name result (JSON) of one Baidu OAuth id.
     */
    public static void setAuthenticateInfo(Context context, String oauthId, String json) {
        // The key is the prefix plus the id; for example, oauthId "123" gives
        // "authenticate_info_123", and a null id gives "authenticate_info_null".
        getInstance(context).saveString(KEY_AUTHENTICATE_INFO + oauthId, json);
    }
}
