/*
 * A mutable event record with public fields and no logic. reason, currentSize and totalSize are
 * boxed, so they may be null, while status and versionCode default to 0.
 */
package com.bridetra.platform.download;

/**
 * A package status event, handed to PackageHelper's PackageCallback listeners.
 */
public class PackageMode {

    public long downloadId;
    public String downloadUrl;
    public String downloadDest;
    public String gameId;
    public String packageName;
    public String title;
    public String version;
    public Integer reason;
    public int status;
    public int versionCode;
    public Long currentSize;
    public Long totalSize;

    public PackageMode() {
    }
}
