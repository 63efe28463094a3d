/*
 * Holds the signed-in user's profile and credentials in memory, together with the constants used
 * to describe and store them. USER_STATE_* values (1 to 3) belong in mUserState and
 * USER_LOGINTYPE_* values in mLoginType. The string constants are storage keys for the same
 * fields. Every field is set and read only through plain accessors; no method checks or converts
 * values.
 */
package com.bridetra.platform.bean;

import java.util.Date;

/*
	用户信息
 */	
public class UserInfo {
	/**
	 * 用户未登陆时，用户信息
	 */
    public static final int USER_STATE_VISITOR = 1;   
    /**
     * 用户登陆后，用户信息
     */
    public static final int USER_STATE_LOGIN = 2;   
    /**
     * 用户登出后的状态
     */
    public static final int USER_STATE_LOGOUT = 3;  
    /**
     * 用户类型：
		#	0代表游客
		#	1代表有用户名账号
		#	2代表百度游戏包的91账号
		#	3代表百度账号
     */
    public static final int USER_LOGINTYPE_VISITOR = 0;  
    /**
     * 多酷账号
     */
    public static final int USER_LOGINTYPE_BRIDETRA = 1;  
    /**
     * 百度游戏包的91账号
     */
    public static final int USER_LOGINTYPE_91 = 2;  
    /**
     * 百度账号登录
     */
    public static final int USER_LOGINTYPE_BAIDU = 3;   
    
    /**
     * Codes 4 and 6 extend the login-type set; no constant here uses 5.
     */
    public static final int USER_LOGINTYPE_AUTH = 4; 
    public static final int USER_LOGINTYPE_BAIDU_UNBIND = 6;

    /**
     * 用户信息的存储键
     */
    public static final String USERID = "userid";                       
    /**
     * Each key string matches a field of this class, so saving and loading can be written as key
     * to field pairs.
     */
    public static final String USERNAME = "username";                   
    public static final String SESSIONID = "sessionid";                 
    public static final String PHONENUMBER = "phonenumber";             
    public static final String KUBI = "kubi";                           
    public static final String REGISTTYPE = "registtype";               
    public static final String LOGOUTTIME = "logouttime";               
    public static final String USERSTATE = "userstate";                 
    public static final String LOGINTYPE = "logintype";                 
    //百度登录的bdduid
    public static final String BDUSERID = "bduserid";     
    //dkuid
    public static final String DKUSERID = "dkuserid";
    public static final String BDUSS = "bduss";
    public static final String BDPTOKEN = "bdptoken";
    //91的用户id
    public static final String BAIDU91USERID = "baidu91userid";  
    public static final String BAIDU91TOKEN = "baidu91token";
    
    public static final String SESSIONID91 = "sessionid91";
    public static final String RAMSECKEY91 = "ramseckey91";
    
    /**
     * Keys with no matching field in this class; they are only key strings.
     */
    public static final String D1 = "d1";
    public static final String D2 = "d2";
    public static final String D3 = "d3";
    
    /**
     * Key for mLoginMarkTime, which its setter spells setLoginmarktime.
     */
    public static final String LOGINMARKTIME = "loginmarktime";
    
    /**
     * Every object field is null and every int field is 0 until set; 0 matches no USER_STATE_*
     * value but equals USER_LOGINTYPE_VISITOR.
     */
    private String mUserName;                   
    private String mPhoneNumber;             
    /**
     * A plain int with no constant set defined for it in this class.
     */
    private int mRegistType;               
    /**
     * Kept as a String, not a number, so nothing here parses or checks the balance.
     */
    private String mRemainKuBi;                       
    private String mSessionid;                 
    /**
     * Date fields hold the value passed in by reference; the getters hand back that same Date
     * object.
     */
    private Date mLogoutTime;                
    private int mUserState; 
    private int mLoginType;  
    private Date mLoginMarkTime;
  //百度的用户ID
    private String mBDUserId;   
  //多酷的用户ID
    private String mDKUserId;   
    private String mBDuss;
    private String mBDpoken;
    private String mBaidu91Userid;  
    private String mBaidu91Token;
    private String mBaiduUsername;
    /**
     * Stored as a String, so a caller has to compare its text to decide the flag.
     */
    private String isUpgradebdaccount;

    public String getIsUpgradebdaccount() {
		return isUpgradebdaccount;
	}
	public void setIsUpgradebdaccount(String isUpgradebdaccount) {
		this.isUpgradebdaccount = isUpgradebdaccount;
	}
	public String getmBaiduUsername() {
		return mBaiduUsername;
	}
	public void setmBaiduUsername(String mBaiduUsername) {
		this.mBaiduUsername = mBaiduUsername;
	}
	
	/**
	 * A second pair of session fields, separate from mBaidu91Userid and mBaidu91Token, each with
	 * its own accessors.
	 */
	private String sessionid91;
    private String ramseckey91;
    
	public String getSessionid91() {
		return sessionid91;
	}
	public void setSessionid91(String sessionid91) {
		this.sessionid91 = sessionid91;
	}
	public String getRamseckey91() {
		return ramseckey91;
	}
	public void setRamseckey91(String ramseckey91) {
		this.ramseckey91 = ramseckey91;
	}
	public String getmBDuss() {
		return mBDuss;
	}
	public void setmBDuss(String mBDuss) {
		this.mBDuss = mBDuss;
	}
	public String getmBDpoken() {
		return mBDpoken;
	}
	public void setmBDpoken(String mBDpoken) {
		this.mBDpoken = mBDpoken;
	}
	public String getmBaidu91Userid() {
		return mBaidu91Userid;
	}
	public void setmBaidu91Userid(String mBaidu91Userid) {
		this.mBaidu91Userid = mBaidu91Userid;
	}
	public String getmBaidu91Token() {
		return mBaidu91Token;
	}
	public void setmBaidu91Token(String mBaidu91Token) {
		this.mBaidu91Token = mBaidu91Token;
	}
	public String getmBDUserId() {
		return mBDUserId;
	}
	public void setmBDUserId(String mBDUserId) {
		this.mBDUserId = mBDUserId;
	}
	public String getmDKUserId() {
		return mDKUserId;
	}
	public void setmDKUserId(String mDKUserId) {
		this.mDKUserId = mDKUserId;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	public String getRemainKuBi() {
		return mRemainKuBi;
	}
	
	public void setRemainKuBi(String mRemainKuBi) {
		this.mRemainKuBi = mRemainKuBi;
	}
	public String getSessionid() {
		return mSessionid;
	}
	public void setSessionid(String mSessionid) {
		this.mSessionid = mSessionid;
	}
	public Date getLogoutTime() {
		return mLogoutTime;
	}
	public void setLogoutTime(Date mLogoutTime) {
		this.mLogoutTime = mLogoutTime;
	}
	public int getUserState() {
		return mUserState;
	}
	public void setUserState(int mUserState) {
		this.mUserState = mUserState;
	}
	public int getLoginType() {
		return mLoginType;
	}
	public void setLoginType(int mLoginType) {
		this.mLoginType = mLoginType;
	}
	public int getRegistType() {
		return mRegistType;
	}
	public void setRegistType(int mRegistType) {
		this.mRegistType = mRegistType;
	}
	public Date getLoginMarkTime() {
		return mLoginMarkTime;
	}
	/**
	 * The setter's name is spelled differently from getLoginMarkTime, so code that matches
	 * accessors by name will not pair the two.
	 */
	public void setLoginmarktime(Date mLoginMarkTime) {
		this.mLoginMarkTime = mLoginMarkTime;
	}
	/**
	 * Prints only the eight fields named here; the id, token, session, key and username fields are
	 * left out of the text.
	 */
	@Override
	public String toString() {
		return "{mUserName = " + mUserName + ", "
				+ "mPhoneNumber = " + mPhoneNumber + ", "
						+ "mRegistType = " + mRegistType + ", "
								+ "mRemainKuBi = " + mRemainKuBi + ", "
										+ "mSessionid = " + mSessionid + ", "
												+ "mLogoutTime = " + mLogoutTime + ", "
														+ "mUserState = " + mUserState + ", "
																+ "mLoginType = " + mLoginType + "}";
	}

}
