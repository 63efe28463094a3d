/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core.download;

/**
 * One download, named by its URL.
 */
public class DownloadTarget {

    private final String url;

    DownloadTarget(String url) {
        this.url = url;
    }

    /**
     * The download's record (file, sizes, state), made on first use.
     */
    public DownloadEntity getEntity() {
        return DownloadScheduler.getInstance().getEntity(url);
    }

    /**
     * Where the file goes.
     */
    public DownloadTarget setFilePath(String filePath) {
        getEntity().setDownloadPath(filePath);
        return this;
    }

    /**
     * Starts downloading to the file set with {@link #setFilePath}, going on from the bytes
     * already in it. Does nothing while the download runs.
     */
    public void start() {
        DownloadScheduler.getInstance().start(url, false);
    }

    /**
     * Goes on with a paused or failed download, from the bytes already in the file.
     */
    public void resume() {
        DownloadScheduler.getInstance().start(url, true);
    }

    /**
     * Stops the running download; the listener hears onTaskStop when it has stopped.
     */
    public void pause() {
        DownloadScheduler.getInstance().pause(url);
    }

    public boolean isDownloading() {
        return DownloadScheduler.getInstance().isRunning(url);
    }

    public int getTaskState() {
        return getEntity().getState();
    }

    /**
     * Percent done, 0 to 100; 0 while the size is unknown.
     */
    public int getPercent() {
        DownloadEntity entity = getEntity();
        long size = entity.getFileSize();
        return size > 0 ? (int) (entity.getCurrentProgress() * 100 / size) : 0;
    }

    public long getCurrentProgress() {
        return getEntity().getCurrentProgress();
    }

    public long getFileSize() {
        return getEntity().getFileSize();
    }
}
