/*
 * Keeps one logged-in user's state: the login session string, account and phone names, ids, the
 * Baidu bduss values, guest and third-party flags, and the AutoLoginToken that identifies the
 * account. Sessions are filled in by the login requests, converted from a LoginUser by from(), or
 * rebuilt from a Parcel. toBDPlatformUser() turns a session into the public user object and uses
 * getDisplayName() for its shown name. The parcel layout is the order of writeToParcel, which
 * createFromParcel must repeat exactly.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.utils.PhoneUtils;
import com.baidu.platformsdk.account.coder.AutoLoginToken;
import com.baidu.platformsdk.account.coder.LoginUser;

/**
 * Represents a user session.
 */
public class UserSession implements Parcelable {
	/**
	 * Stored and parceled on its own, but toBDPlatformUser does not read this field.
	 */
	private boolean guest = false;
	
	private String loginSession;
	private String accountName;
	private String phoneNo;
    private boolean loggedIn = false;
	private String userId;
	private String bduss;
	private String displayCode;
	
	/**
	 * Set by the login requests on a successful parse; isSameAccount and toBDPlatformUser
	 * dereference it, so both need it set.
	 */
	private AutoLoginToken account;
	/**
	 * Parceled as its own int; isNotThirdParty returns its negation.
	 */
	private boolean thirdParty;
	/**
	 * Passed to the converted user's setThirdPartyUser.
	 */
	private boolean thirdPartyFlag = false;
	/**
	 * First choice for getDisplayName; PhoneLoginRequest sets it to the mobile number.
	 */
	private String oauthUid;
	/**
	 * Becomes the Baidu OAuth uid of the converted user.
	 */
	private String oauthUid2;
	/**
	 * Copied to the converted user only when the account type is 0.
	 */
	private String bdussToken;
	
	public String getBdussToken() {
		return bdussToken;
	}

	public void setBdussToken(String bdussToken) {
		this.bdussToken = bdussToken;
	}

	public String getOauthUid2() {
		return oauthUid2;
	}

	public void setOauthUid2(String oauthUid2) {
		this.oauthUid2 = oauthUid2;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}
	
	public String getLoginSession() {
		return loginSession;
	}

	public void setLoginSession(String loginSession) {
		this.loginSession = loginSession;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public String getPhoneNo() {
		return this.phoneNo;
	}
	
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public AutoLoginToken getAccount() {
		return account;
	}

	public void setAccount(AutoLoginToken account) {
		this.account = account;
	}
	
	public String getBduss() {
		return bduss;
	}

	public void setBduss(String bduss) {
		this.bduss = bduss;
	}

    public String getDisplayCode() {
        return displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

	public boolean isThirdParty() {
		return thirdParty;
	}
	
	public boolean isNotThirdParty() {
		return !thirdParty;
	}

	public void setThirdParty(boolean thirdParty) {
		this.thirdParty = thirdParty;
	}
	
	public boolean isThirdPartyFlag() {
		return thirdPartyFlag;
	}

	public void setThirdPartyFlag(boolean thirdPartyFlag) {
		this.thirdPartyFlag = thirdPartyFlag;
	}
	
	public String getOauthUid() {
		return oauthUid;
	}

	public void setOauthUid(String oauthUid) {
		this.oauthUid = oauthUid;
	}

	public boolean isSameAccount(UserSession session) {
		if (session == null) {
			return false;
		}
		
		// Compares the two AutoLoginTokens with isSameUser; a null argument session is simply not
		// the same, but this session's own account must be non-null.
		return account.isSameUser(session.getAccount());
	}
	
	/**
	 * account must be set before calling. Types 0, 1 and 2 map to Baidu, Bridetra and _91, and any
	 * other value stays Unknown.
	 */
	public BDPlatformUser toBDPlatformUser(Context context) {
		BDPlatformUser user = new BDPlatformUser();
		user.setUid(account.getAutoLoginUid());
		
		BDPlatformUser.UserType type = BDPlatformUser.UserType.Unknown;
		int accountType = account.getAutoLoginUidType();
		if (accountType == 0) {
			type = BDPlatformUser.UserType.Baidu;
		}
		if (accountType == 1) {
			type = BDPlatformUser.UserType.Bridetra;
		}
		if (accountType == 2) {
			type = BDPlatformUser.UserType._91;
		}
		
		user.setUserType(type);
		user.setBaiduOAuthAccessToken(bduss);
		user.setGuest(thirdParty);
        user.setDisplayName(getDisplayName());
        user.setThirdPartyUser(thirdPartyFlag);
        user.setBaiduOAuthUid(oauthUid2);

		// Only a type 0 account gets the BDUSS and account name; for other types the user leaves
		// them unset.
		if (accountType == 0) {
			user.setBaiduBDUSS(bdussToken);
			user.setBaiduAccountName(accountName);
		}
		
		return user;
	}
	
	/**
	 * Takes the first non-empty value of oauthUid, phone number and account name, in that order,
	 * and returns an empty string when all three are empty. For example, with oauthUid and phoneNo
	 * empty and accountName "player1", the result is "player1" unless PhoneUtils sees it as a
	 * phone number.
	 */
	public String getDisplayName() {
        String displayName = "";
        if (!TextUtils.isEmpty(getOauthUid())) {
            displayName = getOauthUid();
        } else if (!TextUtils.isEmpty(getPhoneNo())) {
            displayName = getPhoneNo();
        } else if (!TextUtils.isEmpty(getAccountName())) {
            displayName = getAccountName();
        }

        // Masking applies to whichever source won, so an account name that looks like a phone
        // number is masked too.
        if (PhoneUtils.isPhoneNumber(displayName)) {
            displayName = PhoneUtils.maskPhoneNumber(displayName);
        }
        return displayName;
	}

	/**
	 * The login actions answer with a LoginUser; this is the same user as a session. The fields
	 * pair up as in the two parcel layouts: the access token is the login session, the token's uid
	 * the user id, the Baidu access token the bduss, the local and display names the two names in
	 * front of the account name, and the guest mark is both guest and the third-party slot that
	 * toBDPlatformUser reads as guest.
	 */
	public static UserSession from(LoginUser user) {
		// A null LoginUser gives null rather than an empty session.
		if (user == null) {
			return null;
		}
		UserSession session = new UserSession();
		session.setLoginSession(user.getAccessToken());
		session.setAccountName(user.getAccountName());
		session.setPhoneNo(user.getDisplayName());
		// Without an AutoLoginToken the user id stays null and setAccount below stores null, so
		// toBDPlatformUser and isSameAccount cannot be used on the result.
		if (user.getAutoLoginToken() != null) {
			session.setUserId(user.getAutoLoginToken().getAutoLoginUid());
		}
		session.setBduss(user.getBaiduAccessToken());
		session.setGuest(user.isGuest());
		// Every session built here is marked logged in, whatever the LoginUser's state.
		session.setLoggedIn(true);
		session.setThirdParty(user.isGuest());
		session.setThirdPartyFlag(user.isThirdParty());
		session.setOauthUid(user.getLocalAccountName());
		session.setAccount(user.getAutoLoginToken());
		session.setOauthUid2(user.getBaiduOauthUid());
		session.setBdussToken(user.getBaiduBduss());
		session.setDisplayCode(user.getDisplayName());
		return session;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the parcel format: five strings, four flag ints, oauthUid, the
		// nested token, then three more strings.
		dest.writeString(loginSession);
		dest.writeString(accountName);
        dest.writeString(phoneNo);
		dest.writeString(userId);
		dest.writeString(bduss);
		// Booleans go out as 1 or 0; the reader treats only 1 as true.
		dest.writeInt(guest ? 1 : 0);
		dest.writeInt(loggedIn ? 1 : 0);
		dest.writeInt(thirdParty ? 1 : 0);
		dest.writeInt(thirdPartyFlag ? 1 : 0);
		dest.writeString(oauthUid);
		dest.writeParcelable(account, flags);
		dest.writeString(oauthUid2);
		dest.writeString(bdussToken);
        dest.writeString(displayCode);
	}
	
	public static final Creator<UserSession> CREATOR = new Creator<UserSession>()
	{
	    @Override
	    public UserSession createFromParcel(Parcel in)
	    {
	    	UserSession userSession = new UserSession();
	        userSession.setLoginSession(in.readString());
	        userSession.setAccountName(in.readString());
            userSession.setPhoneNo(in.readString());
	        userSession.setUserId(in.readString());
	        userSession.setBduss(in.readString());
	        userSession.setGuest(in.readInt() == 1);
	        userSession.setLoggedIn(in.readInt() == 1);
	        userSession.setThirdParty(in.readInt() == 1);
	        userSession.setThirdPartyFlag(in.readInt() == 1);
	        userSession.setOauthUid(in.readString());
	        // The AutoLoginToken class loader is needed to rebuild the nested token; a null token
	        // written above reads back as null.
	        userSession.setAccount((AutoLoginToken) in.readParcelable(AutoLoginToken.class.getClassLoader()));
	        userSession.setOauthUid2(in.readString());
	        userSession.setBdussToken(in.readString());
	        userSession.setDisplayCode(in.readString());
	        return userSession;
	    }

	    @Override
	    public UserSession[] newArray(int size)
	    {
	        return new UserSession[size];
	    }
	};
}
