package com.bridetra.platform.kwdownload;

/**
 * One download task, stored as a row of the download_list table.
 * status: 0 准备，1 下载中，2 暂停，3 完成，4 出错
 */
public class DownloadRecord {

	private long gameId;
	private String gameName;
	private String packageName;
	private String versionName;
	private long versionCode;
	private String downloadUrl;
	public int status;
	public long downloadedLength;
	private long fileLength;
	private String fileDestPath;
	private String signature;
	private int dowloadConditions;
	private long downloadSpeed;
	private String iconUrl;

	public DownloadRecord() {
	}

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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public String toString() {
		return "DownloadRecord{gameId=" + gameId + ", gameName=" + gameName + ", packageName="
				+ packageName + ", versionCode=" + versionCode + ", downloadUrl=" + downloadUrl
				+ ", status=" + status + ", downloadedLength=" + downloadedLength
				+ ", fileLength=" + fileLength + ", fileDestPath=" + fileDestPath + "}";
	}
}
