/*
 * Callback that receives each DownloadRecord as the download list is built.
 */
package com.bridetra.platform.kwdownload;

/**
 * Called for each record that DownloadService.getDownloadList puts into the list.
 */
public interface DownRecordFetcher {

	void fetch(DownloadRecord record);
}
