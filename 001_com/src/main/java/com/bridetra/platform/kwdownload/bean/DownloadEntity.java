/*
 * Pairs a DownloadRecord with the list row's expanded flag. Both are fixed at construction, so a
 * changed flag needs a new entity.
 */
package com.bridetra.platform.kwdownload.bean;

import com.bridetra.platform.kwdownload.DownloadRecord;

/**
 * One row of the download list: the record and whether the row is expanded.
 */
public class DownloadEntity {

    private DownloadRecord mDownloadRecord;

    private boolean mExpanded;

    public DownloadEntity(DownloadRecord downloadRecord, boolean expanded) {
        mDownloadRecord = downloadRecord;
        mExpanded = expanded;
    }

    public DownloadRecord getDownloadRecord() {
        return mDownloadRecord;
    }

    public boolean isExpanded() {
        return mExpanded;
    }
}
