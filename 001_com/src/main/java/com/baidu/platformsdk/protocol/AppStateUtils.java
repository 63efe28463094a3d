/*
 * Reports whether the app process is in the foreground and keeps two timestamps, last activity and
 * login time, in a private SharedPreferences file. The times come from ClientInfo, so they follow
 * the server-corrected clock. onSessionCleared wipes the whole file.
 */
package com.baidu.platformsdk.protocol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 应用前后台与活跃状态
 */
public final class AppStateUtils {

    private static final String PREF_NAME = "bdp_app_state";

    private static final String KEY_LAST_ACTIVE = "last_active";

    private static final String KEY_LOGIN_TIME = "login_time";

    private AppStateUtils() {
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, and only
            // IMPORTANCE_FOREGROUND passes, so a visible but not foreground process returns false.
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void markActive(Context context) {
        prefs(context).edit().putLong(KEY_LAST_ACTIVE, ClientInfo.currentTime()).apply();
    }

    public static void onUserLoggedIn(Context context) {
        // currentTime is read twice, so the two stored values can differ slightly.
        prefs(context).edit().putLong(KEY_LOGIN_TIME, ClientInfo.currentTime())
                .putLong(KEY_LAST_ACTIVE, ClientInfo.currentTime()).apply();
    }

    public static void onSessionCleared(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so an Activity passed in is not kept by the preferences
        // lookup.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
