/*
 * Stand-in for the Aria download library (com.arialyy.aria), in the form the code uses it
 * (gamesdk/GameUpdateHelp): written from its callers, not the vendor's code. A small working
 * downloader: HTTP GET with HttpURLConnection to the target file on a background thread, resuming
 * by Range, with the listener callbacks posted on the main Looper.
 */
package com.arialyy.aria.core.download;

/**
 * The record of one download. The scheduler keeps one per URL for the life of the process.
 */
public class DownloadEntity {

    /** Made, never started. */
    public static final int STATE_WAIT = 0;
    /** Connecting. */
    public static final int STATE_PRE = 1;
    /** Receiving data. */
    public static final int STATE_RUNNING = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_FAIL = 4;
    /** Stopped before the end (GameUpdateHelp sets this value by hand before it pauses). */
    public static final int STATE_STOP = 6;

    private final String url;
    private volatile String downloadPath;
    private volatile String packageName;
    private volatile long fileSize;
    private volatile long currentProgress;
    private volatile int state = STATE_WAIT;
    private volatile boolean manualPause;

    DownloadEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * The package of the app the file installs, as the starter of the download set it.
     */
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Total bytes; 0 while unknown.
     */
    public long getFileSize() {
        return fileSize;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Whether the user stopped the download (rather than a failure).
     */
    public boolean isManualPause() {
        return manualPause;
    }

    public void setManualPause(boolean manualPause) {
        this.manualPause = manualPause;
    }

    /**
     * Saves this record as the download's record.
     */
    public void update() {
        // In this stub, update() only puts this object in the scheduler's in-memory map, so the
        // record is lost when the process ends; Aria's update() writes the entity to its database.
        DownloadScheduler.getInstance().putEntity(this);
    }
}
