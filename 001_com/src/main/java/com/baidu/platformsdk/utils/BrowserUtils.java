/*
 * Hands a url to whatever app handles ACTION_VIEW for it, and reports through the return value
 * whether one was started.
 */
package com.baidu.platformsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a url outside the sdk: the system browser shows pages and takes over downloads.
 */
public class BrowserUtils {

    protected BrowserUtils() {
    }

    /**
     * @return false if the url is empty or no app can open it
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be an Application or a service; starting an activity from
        // a non-activity context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logWarning("BaiduPlatformSDK", "no app opens " + url);
            return false;
        }
    }
}
