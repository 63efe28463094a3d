/*
 * Account record for a logged-in user: tokens, names, flags and the AutoLoginToken that identifies
 * it. It moves between components as a Parcelable, is compared with another user through
 * isSameAutoLogin, and is turned into a BDPlatformUser by toPlatformUser. getPreferredName chooses
 * which name to show and masks it when it is a phone number. The parcel layout is positional, so
 * writeToParcel and CREATOR must list fields in the same order.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.utils.PhoneUtils;

public class LoginUser implements Parcelable {

    private String cpUid;
    private String accountName;
    private String displayName;
    private String accessToken;
    private String baiduAccessToken;

    public String getBaiduBduss() {
        return baiduBDUSS;
    }

    public void setBaiduBduss(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }
    private String baiduBDUSS;//百度用户bduss
    public String getBaiduOauthUid() {
        return baiduOauthUid;
    }

    public void setBaiduOauthUid(String baiduOauthUid) {
        this.baiduOauthUid = baiduOauthUid;
    }

    private String baiduOauthUid; // 百度用户uid

    public boolean isBind91Email() {
        return bind91Email;
    }

    public void setBind91Email(boolean bind91Email) {
        this.bind91Email = bind91Email;
    }

    /**
     * The four flags default to false for a new instance.
     */
    private boolean bind91Email = false;
    private boolean hasPhoneNum = false;
    private boolean isGuest;
    private boolean isThirdParty = false;
    private String localAccountName;
    /**
     * Used by isSameAutoLogin and toPlatformUser without a null check.
     */
    private AutoLoginToken autoLoginToken;
    private String ueda;
        public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isHasPhoneNum() {
        return hasPhoneNum;
    }

    public void setHasPhoneNum(boolean hasPhoneNum) {
        this.hasPhoneNum = hasPhoneNum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public AutoLoginToken getAutoLoginToken() {
        return autoLoginToken;
    }

    public void setAutoLoginToken(AutoLoginToken autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    public String getBaiduAccessToken() {
        return baiduAccessToken;
    }

    public void setBaiduAccessToken(String baiduAccessToken) {
        this.baiduAccessToken = baiduAccessToken;
    }

    public String getUeda() {
        return ueda;
    }

    public void setUeda(String ueda) {
        this.ueda = ueda;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isNotGuest() {
        return !isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        isThirdParty = thirdParty;
    }

    public String getLocalAccountName() {
        return localAccountName;
    }

    public void setLocalAccountName(String localAccountName) {
        this.localAccountName = localAccountName;
    }

    /**
     * A null other gives false. Otherwise only the tokens' uid and type are compared, and this
     * user must have a token.
     */
    public boolean isSameAutoLogin(LoginUser other) {
        if (other == null) {
            return false;
        }
        return this.autoLoginToken.isSameUser(other.getAutoLoginToken());
    }

    /**
     * Requires autoLoginToken to be set. Type 0 maps to Baidu, 1 to Bridetra, 2 to _91 and 4 to Auth.
     * Any other value, 3 included, maps to Unknown.
     */
    public BDPlatformUser toPlatformUser(Context context) {
        BDPlatformUser user = new BDPlatformUser();

        // The platform uid comes from the auto-login token, not from cpUid.
        user.setUid(autoLoginToken.getAutoLoginUid());
        BDPlatformUser.UserType userType = BDPlatformUser.UserType.Unknown;
        int uidType = autoLoginToken.getAutoLoginUidType();
        if (uidType == 0) {
            userType = BDPlatformUser.UserType.Baidu;
        }
        if (uidType == 1) {
            userType = BDPlatformUser.UserType.Bridetra;
        }
        if (uidType == 2) {
            userType = BDPlatformUser.UserType._91;
        }
        if (uidType == 4) {
            userType = BDPlatformUser.UserType.Auth;
        }
        user.setUserType(userType);
        user.setBaiduOAuthAccessToken(baiduAccessToken);
        user.setGuest(isGuest);
        user.setDisplayName(getPreferredName());
        user.setThirdPartyUser(isThirdParty);
        user.setBaiduOAuthUid(baiduOauthUid);
        // BDUSS and the account name are copied only for type 0. For other types they stay unset
        // on the returned user.
        if (uidType == 0) {
            user.setBaiduBDUSS(baiduBDUSS);
            user.setBaiduAccountName(accountName);
        }

        return user;
    }

    /**
     * Picks the first non-empty of local name, display name and account name, or empty text if all
     * three are empty.
     */
    public String getPreferredName() {
        String name = "";
        if (!TextUtils.isEmpty(getLocalAccountName())) {
            name = getLocalAccountName();
        } else if (!TextUtils.isEmpty(getDisplayName())) {
            name = getDisplayName();
        } else if (!TextUtils.isEmpty(getAccountName())) {
            name = getAccountName();
        }

        // A name PhoneUtils recognises as a phone number is returned masked, so a phone used as an
        // account name is not shown in full.
        if(PhoneUtils.isPhoneNumber(name))
            return PhoneUtils.maskPhoneNumber(name);

        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cpUid);
        parcel.writeString(accountName);
        parcel.writeString(displayName);
        parcel.writeString(accessToken);
        parcel.writeString(baiduAccessToken);
        // Booleans are written as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(bind91Email ? 1 : 0);
        parcel.writeInt(hasPhoneNum ? 1 : 0);
        parcel.writeInt(isGuest ? 1 : 0);
        parcel.writeInt(isThirdParty ? 1 : 0);
        parcel.writeString(localAccountName);

        // Written between localAccountName and baiduOauthUid; a null token is read back as null.
        parcel.writeParcelable(autoLoginToken, i);

        parcel.writeString(baiduOauthUid);
        parcel.writeString(baiduBDUSS);
        parcel.writeString(ueda);
    }

    public static final Parcelable.Creator<LoginUser> CREATOR = new Parcelable.Creator<LoginUser>() {
        @Override
        public LoginUser createFromParcel(Parcel parcel) {
            LoginUser data = new LoginUser();

            data.setCpUid(parcel.readString());
            data.setAccountName(parcel.readString());
            data.setDisplayName(parcel.readString());
            data.setAccessToken(parcel.readString());
            data.setBaiduAccessToken(parcel.readString());
            data.setBind91Email(parcel.readInt() == 1);
            data.setHasPhoneNum(parcel.readInt() == 1);
            data.setGuest(parcel.readInt() == 1);
            data.setThirdParty(parcel.readInt() == 1);
            data.setLocalAccountName(parcel.readString());
            // AutoLoginToken's class loader lets its CREATOR be found while reading.
            data.setAutoLoginToken((AutoLoginToken) parcel.readParcelable(AutoLoginToken.class.getClassLoader()));
            data.setBaiduOauthUid(parcel.readString());
            data.setBaiduBduss(parcel.readString());
            data.setUeda(parcel.readString());
            return data;
        }

        @Override
        public LoginUser[] newArray(int i) {
            return new LoginUser[i];
        }
    };

}
