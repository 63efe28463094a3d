/*
 * A process-wide singleton that hands an APK URL to Aria, tags the task with the game's package
 * name and starts it. The static mDownloadFlag is shared state; nothing in this class changes it.
 * The singleton keeps no fields, so getInstance's context is not stored.
 */
package com.bridetra.sdk.download;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTarget;

/**
 * Downloads the game update APK with Aria; GameUpdateHelp follows its progress through its Aria
 * scheduler listener.
 */
public class DKDownloadPlatform {

    /**
     * Set when the user started the update download in the SDK's own way (not the app store).
     */
    public static boolean mDownloadFlag = false;

    private static DKDownloadPlatform sInstance;

    private DKDownloadPlatform() {
    }

    public static synchronized DKDownloadPlatform getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DKDownloadPlatform();
        }
        return sInstance;
    }

    /**
     * Starts (or goes on with) the download of url into filePath. The game's package name goes
     * with the download, so the listener can open the game once it is installed.
     */
    public void startDownload(Context context, String packageName, String filePath, String iconUrl,
            String appId, String appName, String url, String versionCode, String sizeMB,
            String extra) {
        DownloadTarget target = Aria.download(context).load(url);
        // The package name is set on the task entity before start, so it is recorded with the
        // download.
        target.getEntity().setPackageName(packageName);
        target.setFilePath(filePath).start();
    }
}
