/*
 * Applies the orientation kept in SdkConfig2.orientation to an sdk activity; initActivity, init
 * and setupActivity all lead to requestOrientation.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.baidu.platformsdk.protocol.SdkConfig2;

/**
 * Prepares the sdk's activities: they take the screen orientation the game set in the sdk setting.
 */
public class ActivityUtils2 {

    protected ActivityUtils2() {
    }

    /**
     * Requests the orientation of the sdk setting: portrait when it says
     * {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}, landscape otherwise.
     */
    public static void requestOrientation(Activity activity) {
        // Only the exact portrait constant (1) gives portrait; landscape (0) and any other value,
        // such as a sensor mode, give a fixed landscape.
        if (SdkConfig2.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The setting is read at call time, so a later change reaches only activities set up
     * afterwards.
     */
    public static void initActivity(Activity activity) {
        requestOrientation(activity);
    }

    public static void init(Activity activity) {
        initActivity(activity);
    }

    public static void setupActivity(Activity activity) {
        initActivity(activity);
    }
}
