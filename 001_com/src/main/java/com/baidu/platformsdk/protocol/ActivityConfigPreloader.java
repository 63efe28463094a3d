/*
 * Runs ActivityConfigLoader.load on a shared background executor so the caller returns at once.
 * Each preload call submits its own task, and each task uses a fresh loader.
 */
package com.baidu.platformsdk.protocol;

import android.content.Context;

import com.baidu.platformsdk.pay.cashier.activity.config.ActivityConfigLoader;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;

public class ActivityConfigPreloader {// 线程 更新 活动词条

    protected ActivityConfigPreloader() {

    }

    /**
     * Static, so every instance submits to the same executor, obtained once when the class loads.
     */
    private static ExecutorService executor = ThreadUtils.getExecutor();

    protected void preload(final Context context) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                loadActivityConfig(context);
            }
        });
    }

    private void loadActivityConfig(final Context context) {
        ActivityConfigLoader pvConfigLoader = new ActivityConfigLoader();
        pvConfigLoader.load(context);
    }
}
