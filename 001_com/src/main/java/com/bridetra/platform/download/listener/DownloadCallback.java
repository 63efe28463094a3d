/*
 * Callback contract for the outcomes of download, resume and restart requests, each identified by
 * package name and carrying a status code.
 */
package com.bridetra.platform.download.listener;

public interface DownloadCallback {
    public void onDownloadResult(String gameId, boolean isNew, long versionInt, String packageName, Integer code);

    public void onResumeDownloadResult(String packageName, boolean isFailed, Integer statusCode);

    public void onRestartDownloadResult(String gameId, String packageName, boolean successed, Integer statusCode);
}
