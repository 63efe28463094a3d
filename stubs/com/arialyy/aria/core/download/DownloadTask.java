/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core.download;

/**
 * A download as handed to the listener.
 */
public class DownloadTask {

    private final DownloadEntity entity;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public String getDownloadUrl() {
        return entity.getUrl();
    }

    public String getDownloadPath() {
        return entity.getDownloadPath();
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }
}
