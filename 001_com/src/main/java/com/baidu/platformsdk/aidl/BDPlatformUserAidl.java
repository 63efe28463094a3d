/*
 * Carries one platform user's identity and login fields between processes as an Android
 * Parcelable, with plain getters and setters for each field. writeToParcel and
 * CREATOR.createFromParcel must use the same field order: type, uid, guest flag, access token,
 * display name, third-party flag, OAuth uid, BDUSS, account name. Any field added must go at the
 * same position in both methods, or every later read gets the wrong value.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class BDPlatformUserAidl implements Parcelable{
	
	private int type;
	private String uid;		//SDK Uid
	private String baiduOAuthAccessToken;
	private boolean isGuest;
	private boolean isThirdPartyUser;
	private String displayName;
	private String baiduOauthUid;
	private String baiduBDUSS;
	private String baiduAccountName;
	
	public String getBaiduBDUSS() {
		// Unlike the other getters, a null BDUSS is returned as an empty string, so callers of
		// this getter never see null.
		if(baiduBDUSS == null){
			return "";
		}
		return baiduBDUSS;
	}

	public void setBaiduBDUSS(String baiduBDUSS) {
		this.baiduBDUSS = baiduBDUSS;
	}

	public String getBaiduAccountName() {
		return baiduAccountName;
	}

	public void setBaiduAccountName(String baiduAccountName) {
		this.baiduAccountName = baiduAccountName;
	}

	/**
	 * SDK UId
	 * @return uid
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * 隐藏用户ID
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getBaiduOAuthAccessToken() {
		return baiduOAuthAccessToken;
	}
	
	public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
		this.baiduOAuthAccessToken = baiduOAuthAccessToken;
	}
	
	public boolean isGuest() {
		return isGuest;
	}
	/**
	 * 是否游客账号
	 * @param isGuest
	 */
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
	
	public boolean isThirdPartyUser() {
		return isThirdPartyUser;
	}
	
	public void setThirdPartyUser(boolean isThirdPartyUser) {
		this.isThirdPartyUser = isThirdPartyUser;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getBaiduOAuthUid() {
		return baiduOauthUid;
	}
	
	public void setBaiduOAuthUid(String baiduOauthUid) {
		this.baiduOauthUid = baiduOauthUid;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors or other special objects.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.uid);
		// The booleans travel as ints, and the reader treats only 1 as true, so this must stay
		// 1/0.
		dest.writeInt(this.isGuest?1:0);
		dest.writeString(this.baiduOAuthAccessToken);
		dest.writeString(this.displayName);
		dest.writeInt(this.isThirdPartyUser?1:0);
		dest.writeString(this.baiduOauthUid);
		dest.writeString(this.baiduBDUSS);
		dest.writeString(this.baiduAccountName);
	}

	/**
	 * Rebuilds a user by reading the parcel in the exact order writeToParcel wrote it. Each value
	 * goes through its setter, so a null BDUSS string comes back as "" from getBaiduBDUSS.
	 */
	public static final Creator<BDPlatformUserAidl> CREATOR = new Creator<BDPlatformUserAidl>() {
		
		@Override
		public BDPlatformUserAidl[] newArray(int size) {
			return new BDPlatformUserAidl[size];
		}
		
		@Override
		public BDPlatformUserAidl createFromParcel(Parcel source) {
			
			BDPlatformUserAidl user = new BDPlatformUserAidl();
			user.setType(source.readInt());
			user.setUid(source.readString());
			user.setGuest(source.readInt() == 1);
			user.setBaiduOAuthAccessToken(source.readString());
			user.setDisplayName(source.readString());
			user.setThirdPartyUser(source.readInt() == 1);
			user.setBaiduOAuthUid(source.readString());
			user.setBaiduBDUSS(source.readString());
			user.setBaiduAccountName(source.readString());
			
			return user;
		}
	};
}
