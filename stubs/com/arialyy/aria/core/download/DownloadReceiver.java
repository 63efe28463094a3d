/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.Aria;

/**
 * The downloads as seen from one owner.
 */
public class DownloadReceiver {

    private final Object owner;

    public DownloadReceiver(Object owner) {
        this.owner = owner;
    }

    /**
     * Registers the owner's listener; a later listener of the same owner replaces it. The
     * listener hears about every download.
     */
    public DownloadReceiver addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        DownloadScheduler.getInstance().setListener(owner, listener);
        return this;
    }

    /**
     * The download of this URL (the same one for every owner).
     */
    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }
}
