/*
 * Parcelable holder for the access token, account name, account type and an optional LoginGuide.
 * writeToParcel and CREATOR use the same fixed order (token, name, type, guide), and any new field
 * must be added at the same position on both sides.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginContext implements Parcelable {

    private String accessToken;
    private String accountName;
    private int accountType;
    private LoginGuide guide;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public LoginGuide getGuide() {
        return guide;
    }

    public void setGuide(LoginGuide guide) {
        this.guide = guide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accessToken);
        parcel.writeString(accountName);
        parcel.writeInt(accountType);

        // writeParcelable also accepts a null guide, in which case readParcelable returns null on
        // the other side.
        parcel.writeParcelable(guide, i);
    }

    public static final Parcelable.Creator<LoginContext> CREATOR = new Parcelable.Creator<LoginContext>() {
        @Override
        public LoginContext createFromParcel(Parcel parcel) {
            LoginContext data = new LoginContext();

            data.setAccessToken(parcel.readString());
            data.setAccountName(parcel.readString());
            data.setAccountType(parcel.readInt());

            // LoginGuide's class loader lets the framework find LoginGuide.CREATOR while reading.
            data.setGuide((LoginGuide) parcel.readParcelable(LoginGuide.class.getClassLoader()));
            return data;
        }

        @Override
        public LoginContext[] newArray(int i) {
            return new LoginContext[i];
        }
    };

}
