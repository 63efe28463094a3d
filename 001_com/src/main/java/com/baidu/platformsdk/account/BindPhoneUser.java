/*
 * Holds a snapshot of a logged-in user's account fields for the phone-binding flow. newInstance
 * builds it from a LoginUser, and it is passed between screens as a Parcelable. The user-type
 * checks compare userType against 0, 1 and 2, and the 91 email flag counts only for type 2.
 * writeToParcel and CREATOR must handle the six fields in the same order.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.account.coder.LoginUser;

public class BindPhoneUser implements Parcelable {

    private int userType; //用户类型，0代表百度，1代表多酷，2代表91
    private String accountName;
    private String displayName;
    private boolean bind91PasswordProtectEmail;
    private boolean hasPhoneNum;
    private String localAccountName;

    /**
     * Private, so instances come only from newInstance or the parcel creator.
     */
    private BindPhoneUser() {

    }

    public void setLocalAccountName(String localAccountName) {
        this.localAccountName = localAccountName;
    }

    /**
     * Copies each field from loginUser, taking the user type from the auto-login token's uid type.
     * loginUser and its auto-login token must be non-null, because both are dereferenced.
     */
    public static BindPhoneUser newInstance(LoginUser loginUser) {
        BindPhoneUser bindUser = new BindPhoneUser();
        bindUser.setAccountName(loginUser.getAccountName());
        bindUser.setBind91PasswordProtectEmail(loginUser.isBind91Email());
        bindUser.setDisplayName(loginUser.getDisplayName());
        bindUser.setHasPhoneNum(loginUser.isHasPhoneNum());
        bindUser.setUserType(loginUser.getAutoLoginToken().getAutoLoginUidType());
        bindUser.setLocalAccountName(loginUser.getLocalAccountName());
        return bindUser;
    }

    public boolean is91User() {
        return 2 == userType;
    }

    public boolean isBrideTraUser() {
        return 1 == userType;

    }

    public boolean isBaiduUser() {
        return 0 == userType;
    }

    private void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns false for any user that is not type 2, whatever the stored flag says. For example,
     * userType 0 with the flag set to true yields false.
     */
    public boolean isBind91PasswordProtectEmail() {
        if (!is91User())
            return false;
        return bind91PasswordProtectEmail;
    }

    public void setBind91PasswordProtectEmail(boolean bind91PasswordProtectEmail) {
        this.bind91PasswordProtectEmail = bind91PasswordProtectEmail;
    }

    public boolean isHasPhoneNum() {
        return hasPhoneNum;
    }

    public void setHasPhoneNum(boolean hasPhoneNum) {
        this.hasPhoneNum = hasPhoneNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly, and booleans are written as 1
        // or 0.
        dest.writeInt(userType);
        dest.writeString(accountName);
        dest.writeString(displayName);
        dest.writeInt(bind91PasswordProtectEmail ? 1 : 0);
        dest.writeInt(hasPhoneNum ? 1 : 0);
        dest.writeString(localAccountName);
    }

    public static final Creator<BindPhoneUser> CREATOR = new Creator<BindPhoneUser>() {

        @Override
        public BindPhoneUser createFromParcel(Parcel source) {
            BindPhoneUser bindPhoneUser = new BindPhoneUser();
            bindPhoneUser.userType = source.readInt();
            bindPhoneUser.accountName = source.readString();
            bindPhoneUser.displayName = source.readString();
            // Any stored value other than 1 reads back as false.
            bindPhoneUser.bind91PasswordProtectEmail = source.readInt() == 1;
            bindPhoneUser.hasPhoneNum = source.readInt() == 1;
            bindPhoneUser.localAccountName = source.readString();
            return bindPhoneUser;
        }

        @Override
        public BindPhoneUser[] newArray(int size) {
            return new BindPhoneUser[size];
        }

    };

}
