/*
 * Callbacks through which a download task reports file length, progress at most about once a
 * second, completion and errors, called from worker threads.
 */
package com.bridetra.platform.kwdownload;

public interface OnDownloadStateChangeListener {

	void onPrepare(DownloadRecord downloadRecord);

	void onResume(DownloadRecord downloadRecord);

	// 当获取到文件长度时的回调
	// 如果是断点续传，downloadedLength > 0
	void onReceiveFileLength(long downloadedLength, long fileLength);

	// 下载中
	void onProgressUpdate(DownloadRecord downloadRecord);

	// 下载完成
	void onComplete(DownloadRecord downloadRecord);

	// 回调有可能并不在UI线程
	void onError(DownloadRecord downloadRecord, Exception e);
}
