/*
 * Counts started activities to tell when the app goes to the background and when it returns. When
 * it comes back to the foreground with a logged-in user (BDPHelper.isLogined), it restarts the
 * BDPlatformService tick if Utils.isRunService reports the service is not running. The remaining
 * callbacks only call the empty Log method.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.gamesdk.impl.BDPHelper;
import com.baidu.platformsdk.BDPlatformService;
import com.bridetra.platform.util.Utils;

public class DkActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    private volatile boolean isAppInBackground;// 当前程序是否处于后台
    /**
     * Started-but-not-stopped activities, for example A started (1), B started (2), A stopped (1),
     * B stopped (0), at which point the background flag is set.
     */
    private int startedNum = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedNum;
        synchronized (DkActivityLifeCycleCallback.class) {
            // The flag is cleared on the first start after it was set, so startTick is tried once
            // per return to the foreground.
            if (isAppInBackground) {
                isAppInBackground = false;

                if (BDPHelper.isLogined(activity.getApplicationContext())
                        && !Utils.isRunService(activity, BDPlatformService.class.getName())) {
                    BDPlatformService.startTick(activity);
                }

            }
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log(activity, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedNum;
        // isAppForground is true only when the count is zero, so the flag is set when the last
        // started activity stops.
        if (isAppForground()) {
            isAppInBackground = true;

        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        Log(activity, "onActivityDestroyed");
    }

    /**
     * Empty body: the logging calls have no effect.
     */
    private void Log(Activity activity, String string) {
    }


    /**
     * 判断当前应用程序处于前台还是后台
     */
    public boolean isAppForground() {
        // Zero means no activity of this app is currently started.
        if (startedNum == 0) {
            return true;
        } else {
            return false;
        }

    }
}
