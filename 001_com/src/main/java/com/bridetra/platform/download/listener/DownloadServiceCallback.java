/*
 * Single hook telling a listener that the download service has been created.
 */
package com.bridetra.platform.download.listener;

public interface DownloadServiceCallback {
    public void onDownloadServiceCreate();
}
