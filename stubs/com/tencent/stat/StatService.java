/*
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat), written from its callers in
 * BDPlatformSDKHolder; not the vendor's code. It sends nothing anywhere: it records what it is
 * given, so that a run or a test can read it back.
 */
package com.tencent.stat;

import android.content.Context;

/**
 * Analytics entry point. Keeps the context, app key and required SDK version it was started with.
 */
public class StatService {

    private static Context context;
    private static String appKey;
    private static String requiredVersion;
    private static boolean started;

    private StatService() {
    }

    public static synchronized void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /**
     * Starts the service with the app key and the SDK version the caller needs. Only a missing
     * context is refused with {@link MtaSDkException}; an empty key is recorded as given.
     */
    public static synchronized boolean startStatService(Context ctx, String key, String sdkVersion)
            throws MtaSDkException {
        if (ctx == null) {
            throw new MtaSDkException("context is null");
        }
        context = ctx.getApplicationContext();
        appKey = key;
        requiredVersion = sdkVersion;
        started = true;
        return true;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized String getAppKey() {
        return appKey;
    }

    public static synchronized String getRequiredVersion() {
        return requiredVersion;
    }

    public static synchronized boolean isStarted() {
        return started;
    }
}
