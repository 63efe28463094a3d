/*
 * Takes the callback at construction and keeps it in listener; getDeviceIds takes a context for
 * the request but returns after writing a single info line.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Asks the device's OAID provider (the MSA service of the phone makers' alliance) for the
 * advertising id. That service comes with the vendor's MSA library, which this build does not
 * ship (only its JLibrary entry has a stand-in in stubs/), so no provider answers and the updater
 * is not called.
 */
public class MiitHelper {

    /**
     * Receives the OAID once the provider has it.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    /**
     * Returns at once on the calling thread, so it never blocks its caller.
     */
    public void getDeviceIds(Context context) {
        LogUtils.info("BaiduPlatformSDK", "no OAID provider in this build");
    }
}
