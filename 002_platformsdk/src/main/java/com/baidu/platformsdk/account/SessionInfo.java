/*
 * Carries a user name, a token, a user type and optional Credentials as a Parcelable, and can be
 * built from a LoginContext. writeToParcel and CREATOR must keep the same field order: user name,
 * token, type, then the nested Credentials.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.account.coder.LoginContext;

public class SessionInfo implements Parcelable {
	private String userName;
	private String token;
	private int userType;
	private Credentials credentials;
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}
	
	/**
	 * The login actions hand back a LoginContext when the account must be upgraded; it is the same
	 * payload (same parcel layout): the access token from the answer is the user name, the account
	 * name the token, and the guide's title and content the credentials.
	 */
	public static SessionInfo from(LoginContext loginContext) {
		// A null context gives a null result rather than an empty SessionInfo.
		if (loginContext == null) {
			return null;
		}
		SessionInfo info = new SessionInfo();
		info.setUserName(loginContext.getAccessToken());
		info.setToken(loginContext.getAccountName());
		info.setUserType(loginContext.getAccountType());
		// Without a guide the credentials stay null; writeParcelable and readParcelable carry that
		// null through the parcel.
		if (loginContext.getGuide() != null) {
			Credentials credentials = new Credentials();
			credentials.setUid(loginContext.getGuide().getTitle());
			credentials.setSign(loginContext.getGuide().getContent());
			info.setCredentials(credentials);
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(token);
		dest.writeInt(userType);
		// The nested object is written with its class name, so readParcelable can rebuild it with
		// the Credentials class loader given below.
		dest.writeParcelable(credentials, flags);
	}
	
	public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>()
	{
	    @Override
	    public SessionInfo createFromParcel(Parcel in)
	    {
	    	SessionInfo sessionInfo = new SessionInfo();
	        sessionInfo.setUserName(in.readString());
	        sessionInfo.setToken(in.readString());
	        sessionInfo.setUserType(in.readInt());
	        // The class loader passed here must be able to load Credentials, or reading the nested
	        // object fails.
	        sessionInfo.setCredentials((Credentials) in.readParcelable(Credentials.class.getClassLoader()));
	        return sessionInfo;
	    }

	    @Override
	    public SessionInfo[] newArray(int size)
	    {
	        return new SessionInfo[size];
	    }
	};
}
