/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTask;

/**
 * Entry point: {@code Aria.download(owner)} gives the downloads seen from that owner (usually an
 * Activity), which can register a listener and load a download by its URL.
 */
public class Aria {

    private Aria() {
    }

    public static DownloadReceiver download(Object owner) {
        return new DownloadReceiver(owner);
    }

    /**
     * Told of the steps of every download, on the main thread. Override the steps of interest.
     * Order for one run: onPre (connecting), onTaskPre (size known), onTaskStart or onTaskResume,
     * onTaskRunning (repeatedly), then one of onTaskComplete, onTaskStop (paused) or onTaskFail.
     * onTaskAdd comes when a URL first gets a task. onTaskCancel, onTaskChecking and
     * onTaskInstalled are steps of the package installer, which this downloader does not have.
     */
    public static class DownloadSchedulerListener {

        public void onPre(DownloadTask task) {
        }

        public void onTaskPre(DownloadTask task) {
        }

        public void onTaskStart(DownloadTask task) {
        }

        public void onTaskResume(DownloadTask task) {
        }

        public void onTaskStop(DownloadTask task) {
        }

        public void onTaskCancel(DownloadTask task) {
        }

        public void onTaskFail(DownloadTask task) {
        }

        public void onTaskComplete(DownloadTask task) {
        }

        public void onTaskRunning(DownloadTask task) {
        }

        public void onTaskInstalled(DownloadTask task) {
        }

        public void onTaskChecking(DownloadTask task) {
        }

        public void onTaskAdd(DownloadTask task) {
        }
    }
}
