/*
 * A mutable pair of byte counts for one download, with plain accessors. Turning it into a fraction
 * needs a zero check on the total first.
 */
package com.baidu.platformsdk.account.download;

/**
 * 插件下载进度：文件总长度与已下载长度（字节）
 */
public class DownloadInfo {
	// 文件总长度，未知时为0
	private long contentLen;
	// 已下载长度
	private long completedLen;

	public long getContentLen() {
		return contentLen;
	}

	public void setContentLen(long contentLen) {
		this.contentLen = contentLen;
	}

	public long getCompletedLen() {
		return completedLen;
	}

	public void setCompletedLen(long completedLen) {
		this.completedLen = completedLen;
	}
}
