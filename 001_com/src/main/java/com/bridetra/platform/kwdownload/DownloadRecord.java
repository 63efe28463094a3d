/*
 * Extends the game description with the state of its download: status, bytes done, total size,
 * destination file, run id, conditions and speed. The public fields status and downloadedLength
 * hold the same values their accessors read and write.
 */
package com.bridetra.platform.kwdownload;

import com.bridetra.platform.kwdownload.bean.GameInfo;

/**
 * One download task, stored as a row of the download_list table.
 * status: 0 准备，1 下载中，2 暂停，3 完成，4 出错
 * The game fields (id, name, package, version, urls) are those of {@link GameInfo}.
 */
public class DownloadRecord extends GameInfo {

	/**
	 * DownloadingView reads this value. 0 and 1 offer pause, 3 offers install, and 2, 4 or any
	 * other value offers resume.
	 */
	public int status;
	public long downloadedLength;
	/**
	 * DownloadingView treats zero or less as an unknown size. It then shows 0 % and "--" as the
	 * total.
	 */
	private long fileLength;
	private String fileDestPath;
	private String signature;
	private int dowloadConditions;
	private long downloadSpeed;

	public DownloadRecord() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public void setDownloadedLength(long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileDestPath() {
		return fileDestPath;
	}

	public void setFileDestPath(String fileDestPath) {
		this.fileDestPath = fileDestPath;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getDowloadConditions() {
		return dowloadConditions;
	}

	public void setDowloadConditions(int dowloadConditions) {
		this.dowloadConditions = dowloadConditions;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	@Override
	public String toString() {
		// Signature, conditions and speed are left out of this text.
		return "DownloadRecord{gameId=" + getGameId() + ", gameName=" + getGameName() + ", packageName="
				+ getPackageName() + ", versionCode=" + getVersionCode() + ", downloadUrl=" + getDownloadUrl()
				+ ", status=" + status + ", downloadedLength=" + downloadedLength
				+ ", fileLength=" + fileLength + ", fileDestPath=" + fileDestPath + "}";
	}
}
