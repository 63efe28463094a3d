/*
 * Holds one server description of a game update as plain strings, filled and read through setters
 * and getters with no parsing, checks or defaults. Every field starts null, so a caller must treat
 * a missing value separately from "0" or an empty string. Numeric-looking fields such as
 * versionCode, filesize and patchSize must be parsed by whoever reads them.
 */
package com.baidu.platformsdk.update;

/**
 * The game-update info the server gives (all values strings): update "1" means a newer version
 * exists; force "0" lets the user skip it; quickSwitch "0" hides the app-store download.
 */
public class GameUpdateModel {
	private String update;
	private String updateDes;
	private String isdiff;
	private String patchSize;
	private String force;
	private String packageName;
	private String iconUrl;
	private String sname;
	private String versionCode;
	private String versionName;
	private String filesize;
	private String downloadUrl;
	private String md5;
	private String docid;
	private String quickSwitch;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getUpdateDes() {
		return updateDes;
	}

	public void setUpdateDes(String updateDes) {
		this.updateDes = updateDes;
	}

	public String getIsdiff() {
		return isdiff;
	}

	public void setIsdiff(String isdiff) {
		this.isdiff = isdiff;
	}

	public String getPatchSize() {
		return patchSize;
	}

	public void setPatchSize(String patchSize) {
		this.patchSize = patchSize;
	}

	/**
	 * Returns null if the value was never set, which is neither "0" nor "1".
	 */
	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	/**
	 * Text form only; a value that fails to parse as a number is the caller's to handle.
	 */
	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	/**
	 * Null when unset, which matches neither the "0" case nor any other.
	 */
	public String getQuickSwitch() {
		return quickSwitch;
	}

	public void setQuickSwitch(String quickSwitch) {
		this.quickSwitch = quickSwitch;
	}
}
