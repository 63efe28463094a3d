/*
 * Reports the active network from ConnectivityManager. It reaches the process's Application by
 * reflection, so callers pass no Context. Every failure on the way yields no network info: no
 * application, no service, or a SecurityException. All three queries treat that as not connected.
 */
package com.bridetra.platform.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络状态（请求头 connecttype 与下载前的网络检查）
 */
public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    /**
     * "wifi"、"2g"、"3g"、"4g"、"5g"，无网络为 "none"，无法判断为 "unknow"
     */
    @SuppressLint("MissingPermission")
    public String getConnectionString() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is not connected also reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any type other than Wi-Fi and mobile, such as Ethernet, reports "unknow".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknow";
        }
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return "2g";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4g";
        case TelephonyManager.NETWORK_TYPE_NR:
            return "5g";
        // Every mobile subtype not named above, unknown ones included, reports "3g".
        default:
            return "3g";
        }
    }

    public static boolean isNetConnect() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork() {
        Context context = applicationContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 当前进程的 Application（框架 ActivityThread 持有），不依赖调用方传入 Context
     */
    private static Context applicationContext() {
        try {
            // ActivityThread.currentApplication is called by reflection, and any failure returns
            // null.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object app = clazz.getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
