/*
 * Plain mutable holder of one game's identity and download source. Setters fill it field by field
 * with no checks, so any field may be null or zero. DownloadRecord extends it, so every record
 * carries these fields too.
 */
package com.bridetra.platform.kwdownload.bean;

/**
 * The request to start one game download.
 */
public class GameInfo {

    /**
     * DownloadingView passes this id to DownloadService to pause or cancel a task.
     */
    private long gameId;
    private String gameName;
    private String packageName;
    private String versionName;
    private long versionCode;
    private String iconUrl;
    private String downloadUrl;
    /**
     * fileSize is the numeric size and fileSizeStr a separate text form. Setting one never updates
     * the other.
     */
    private long fileSize;
    private String fileSizeStr;
    private String taskid;

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeStr() {
        return fileSizeStr;
    }

    public void setFileSizeStr(String fileSizeStr) {
        this.fileSizeStr = fileSizeStr;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }
}
