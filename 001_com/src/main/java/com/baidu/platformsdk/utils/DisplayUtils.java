/*
 * Gathers screen and device facts for the sdk's layouts and reports. Pixel sizes come from the
 * resources' DisplayMetrics and Configuration, so they follow the current orientation, and the
 * window-size methods all reduce to getScreenMinSize. Notch checks go through the window's root
 * insets, which exist only on API 28 and later and only once the decor view is attached. getOaid
 * and saveOaid share one private preferences file, so getOaid returns "" until saveOaid has stored
 * a value.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen sizes, dp conversion, orientation and the device fields the sdk reports.
 * <p>
 * Orientation values follow {@link ActivityInfo}: {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
 * (1) and {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} (0), the values the sdk setting uses.
 * <p>
 * The sdk windows (login, cashier, dialogs) are as wide as the shorter side of the screen, so they
 * look the same in both orientations.
 */
public class DisplayUtils {

    /**
     * The private preferences file and key that getOaid and saveOaid share.
     */
    private static final String PREFS_DEVICE = "bdp_device";
    private static final String KEY_OAID = "oaid";

    protected DisplayUtils() {
    }

    // ---- dp ----

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28, where truncation alone would give 27.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * dip2px, dpToPx and dp2px all give this same conversion.
     */
    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dp2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    // ---- screen ----

    public static int getScreenWidth(Context context) {
        // widthPixels is the width in the current orientation, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the display in pixels.
     */
    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getScreenMinSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the smaller side keeps the value fixed across rotation: a 1080 x 2340 screen
        // gives 1080 in both portrait and landscape.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Width of an sdk window: the shorter side of the screen.
     */
    public static int getPreferredWidth(Context context) {
        return getScreenMinSize(context);
    }

    /**
     * getWindowWidth, getDialogWidth and getContentWidth all resolve to getPreferredWidth, which
     * is the shorter side.
     */
    public static int getWindowWidth(Context context) {
        return getPreferredWidth(context);
    }

    /**
     * Height cap of an sdk window: the shorter side of the screen.
     */
    public static int getWindowHeight(Context context) {
        // Same value as the width methods, so a window capped by both is at most a square with the
        // shorter side.
        return getScreenMinSize(context);
    }

    public static int getDialogWidth(Context context) {
        return getPreferredWidth(context);
    }

    public static int getContentWidth(Context context) {
        return getPreferredWidth(context);
    }

    /**
     * @return {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} (0) when the screen is in
     *         landscape, otherwise {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} (1)
     */
    public static int getOrientation(Context context) {
        // Square or undefined configurations fall through to portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getScreenOrientation(Context context) {
        return getOrientation(context);
    }

    /**
     * @return the {@link Configuration} orientation of the screen
     *         ({@link Configuration#ORIENTATION_PORTRAIT} or {@link Configuration#ORIENTATION_LANDSCAPE})
     */
    public static int getScreenType(Context context) {
        // These are Configuration constants (portrait 1, landscape 2), not the ActivityInfo values
        // that getOrientation returns, so the two results must not be compared.
        return context.getResources().getConfiguration().orientation;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the platform has no such dimension, hence a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId == 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        // DisplayCutout exists from API 28; below that, or without a window, there is no cutout to
        // report.
        if (android.os.Build.VERSION.SDK_INT < 28 || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null while the decor view is not attached, so an early call, such
        // as one in onCreate, reports no notch.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * @return true if the window of the activity reports a display cutout (notch)
     */
    public static boolean isNotchScreen(Activity activity) {
        return getDisplayCutout(activity) != null;
    }

    /**
     * @return the height the notch takes from the top of the window, 0 without a notch
     */
    public static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = getDisplayCutout(activity);
        // Only the top inset counts, so a cutout on a side edge in landscape gives 0.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    // ---- device fields of the reports ----

    public static String getDeviceId(Context context) {
        // ANDROID_ID may be null; the reports get "" instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        return sp.getString(KEY_OAID, "");
    }

    public static void saveOaid(String oaid, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        // apply writes in the background, but getOaid can read the new value at once within this
        // process.
        sp.edit().putString(KEY_OAID, oaid).apply();
    }

    public static String getMacAddress(Context context) {
        try {
            // The service comes from the application context, so the manager holds no reference to
            // an activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * @return "wifi", "mobile" or "none"
     */
    public static String getNetStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network other than wifi, ethernet included, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            return "none";
        }
    }

    public static String getCarrierInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a missing operator name gives "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
