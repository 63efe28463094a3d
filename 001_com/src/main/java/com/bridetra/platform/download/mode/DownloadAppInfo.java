/*
 * A mutable bean describing one downloadable app: its source url, save path, package, name,
 * version and the id of its download. It only stores values; nothing here validates them.
 */
package com.bridetra.platform.download.mode;

/**
 * An app in the download list.
 */
public class DownloadAppInfo {

    private String gameId;
    private String downloadUrl;
    private String saveDest;
    private String packageName;
    private String name;
    /**
     * The version as text, alongside versionInt, its numeric form. The two are set separately, and
     * nothing keeps them in step.
     */
    private String version;
    private int versionInt;
    /**
     * 0 until a download id is set.
     */
    private long downloadId;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSaveDest() {
        return saveDest;
    }

    public void setSaveDest(String saveDest) {
        this.saveDest = saveDest;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionInt() {
        return versionInt;
    }

    public void setVersionInt(int versionInt) {
        this.versionInt = versionInt;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
