/*
 * Provides static analytics entry points on a class that cannot be instantiated, along with
 * integer constants for pay types (0 to 11) and login types (1 to 6). init keeps only the app key,
 * in a static field shared by all callers.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;

public class BDAnalytics {
    
    private static String appKey;

    private BDAnalytics() {

    }

    
    /**
     * Context, appId and channel are not read. Each call overwrites the previously stored key.
     */
    public static void init(Context context, String appId, String channel, String appKey) {
        try {
            BDAnalytics.appKey = appKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes start at 0, with CP_INVALID_STATISTIC as the zero value.
     */
    public interface PayType {
        int CP_INVALID_STATISTIC = 0;
        int CP_KUBI_STATISTIC = 1;
        int CP_GAME_STATISTIC = 2;
        int CP_CHARGE_STATISTIC = 3;
        int CP_ALIPY_STATISTIC = 4;
        int CP_BANK_STATISTIC = 5;
        int CP_TENPAY_STATISTIC = 6;
        int CP_MO9_STATISTIC = 7;
        int CP_CREDIT_STATISTIC = 8;
        int CP_BAIPAY_STATIC = 9;
        int CP_91PAY_STATIC = 10;
        int CP_BAIDU_BEAN_STATIC = 11;
    } 

    public static void recordPayType(Context context, int payType) {
    }

    public static void recordLoginType(Context context, int loginType) {
    }

    public interface LoginType {
        int CP_BAIDU_LOGIN = 1;
        int CP_91_LOGIN = 2;
        int CP_BRIDETRA_LOGIN = 3;
        int CP_BAIDU_PHONE_REGISTER = 4;
        int CP_BAIDU_TRY_PLEY = 5;
        int CP_BAIDU_REGISTE = 6;
    }

    public static void onStart(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

}
