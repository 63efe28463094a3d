/*
 * Builds a small account summary from either a UserSession or a coder LoginUser, and passes it
 * between Android components as a Parcelable. The summary holds an id, an account name, a nickname
 * and a login type code. getDisplayName picks the first non-empty of nickname, account name and
 * id, and masks the result when it looks like a phone number. writeToParcel and CREATOR must use
 * the same field order: id, name, type, nickname.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.utils.PhoneUtils;

public class LoginAccount implements Parcelable {

    private String accountId;
    private String userName;
    private String nickName;

    private int loginType;

    /**
     * Private, so instances come only from the two factories or from CREATOR. All fields start
     * null and loginType starts at 0, which isBaiduAccount reads as Baidu.
     */
    private LoginAccount() {

    }

    /**
     * Takes the id from getUserId and the type from the session account's auto-login uid type. A
     * null session, or a null getAccount() result, throws NullPointerException.
     */
    public static LoginAccount fromSession(UserSession session) {
        LoginAccount account = new LoginAccount();
        account.setAccountId(session.getUserId());
        account.setUserName(session.getAccountName());
        account.setNickName(session.getDisplayName());
        account.setLoginType(session.getAccount().getAutoLoginUidType());
        return account;
    }


    /**
     * The same summary built from the 001 login user: uid type 0 is Baidu, 1 Bridetra.
     */
    public static LoginAccount fromLoginUser(com.baidu.platformsdk.account.coder.LoginUser user) {
        LoginAccount account = new LoginAccount();
        account.setAccountId(user.getAutoLoginToken().getAutoLoginUid());
        account.setUserName(user.getAccountName());
        account.setNickName(user.getDisplayName());
        account.setLoginType(user.getAutoLoginToken().getAutoLoginUidType());
        return account;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * In this class loginType 0 is Baidu, 1 is Bridetra and 2 is phone. This differs from
     * LoginMethodController, where 2 means 91.
     */
    public boolean isBaiduAccount(){
        return loginType == 0;
    }

    public boolean isPhoneAccount(){
        return loginType == 2;
    }

    public boolean isBridetraAccount(){
        return loginType == 1;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Falls back from nickName to userName to accountId, and returns an empty string when all
     * three are empty. If PhoneUtils judges the chosen name to be a phone number, the masked form
     * is returned instead.
     */
    public String getDisplayName() {
        String name = "";
        if (!TextUtils.isEmpty(nickName)) {
            name = nickName;
        } else if (!TextUtils.isEmpty(userName)) {
            name = userName;
        } else if (!TextUtils.isEmpty(accountId)) {
            name = accountId;
        }
        if (PhoneUtils.isPhoneNumber(name)) {
            name = PhoneUtils.maskPhoneNumber(name);
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes accountId, userName, loginType, nickName in that order. createFromParcel reads in
     * exactly this order, so any change here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(userName);
        dest.writeInt(loginType);
        dest.writeString(nickName);
    }

    public static final Parcelable.Creator<LoginAccount> CREATOR = new Creator<LoginAccount>() {

        @Override
        public LoginAccount createFromParcel(Parcel source) {
            // Assigns fields directly, in write order. If the reads were reordered, the int would
            // be read where a string is expected.
            LoginAccount account = new LoginAccount();
            account.accountId = source.readString();
            account.userName = source.readString();
            account.loginType = source.readInt();
            account.nickName = source.readString();
            return account;
        }

        @Override
        public LoginAccount[] newArray(int size) {
            return new LoginAccount[size];
        }

    };

}
