/*
 * Hands out one shared cached pool, created lazily and rebuilt if it was shut down, and separate
 * single-thread executors that the caller owns.
 */
package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors of the sdk.
 */
public class ThreadUtils {

    private static ExecutorService sharedExecutor;

    protected ThreadUtils() {
    }

    /**
     * @return the pool shared by the sdk's short background jobs (config preloads, images)
     */
    public static synchronized ExecutorService getExecutor() {
        // Synchronized so that two first callers do not each create a pool; a shut-down pool is
        // replaced because it would reject new jobs.
        if (sharedExecutor == null || sharedExecutor.isShutdown()) {
            sharedExecutor = Executors.newCachedThreadPool();
        }
        return sharedExecutor;
    }

    public static ExecutorService getExecutorService() {
        return getExecutor();
    }

    /**
     * @return a new executor that runs its jobs one after the other, owned by the caller
     */
    public static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService createSingleThreadPool() {
        return newExecutor();
    }
}
