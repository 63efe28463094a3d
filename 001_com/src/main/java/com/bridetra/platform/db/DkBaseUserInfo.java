/*
 * Plain holder for one user's identifiers, session values and tokens. Each field has a getter and
 * a setter, with no validation, so every String field stays null and loginType stays 0 until it is
 * set.
 */
package com.bridetra.platform.db;

public class DkBaseUserInfo {
	
	private String bduserid;
	private String dkuserid;
	private String userName;
	private String sessionId;
	private String bduss;
	private String bdptoken;
	private String baidu91uid;//91 uid
	private String baidu91token;//91 token
	/**
	 * Stays 0 until setLoginType is called; no range is enforced.
	 */
	private int loginType;
	/**
	 * Kept apart from sessionId; the two are set and read independently.
	 */
	private String mSessionId91;
	private String mRamSecKey91;
	
	

	/**
	 * These accessor names keep the field's m prefix, so callers use getmSessionId91 rather than
	 * getSessionId91.
	 */
	public String getmSessionId91() {
		return mSessionId91;
	}

	public void setmSessionId91(String mSessionId91) {
		this.mSessionId91 = mSessionId91;
	}

	public String getmRamSecKey91() {
		return mRamSecKey91;
	}

	public void setmRamSecKey91(String mRamSecKey91) {
		this.mRamSecKey91 = mRamSecKey91;
	}

	public int getLoginType()
	{
		return loginType;
	}

	public void setLoginType(int loginType)
	{
		this.loginType = loginType;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBduserid() {
		return bduserid;
	}

	public void setBduserid(String bduserid) {
		this.bduserid = bduserid;
	}

	public String getDkuserid() {
		return dkuserid;
	}

	public void setDkuserid(String dkuserid) {
		this.dkuserid = dkuserid;
	}

	public String getBduss() {
		return bduss;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

	public String getBdptoken() {
		return bdptoken;
	}

	public void setBdptoken(String bdptoken) {
		this.bdptoken = bdptoken;
	}

	public String getBaidu91uid() {
		return baidu91uid;
	}

	public void setBaidu91uid(String baidu91uid) {
		this.baidu91uid = baidu91uid;
	}

	public String getBaidu91token() {
		return baidu91token;
	}

	public void setBaidu91token(String baidu91token) {
		this.baidu91token = baidu91token;
	}
}
