/*
 * Immutable user record that travels in an Intent through Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, uid, then display name, then token, because Parcel
 * reads are positional. Any new field must be added at the same position in both.
 */
package com.baidu.platformsdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付用户：登录用户的编号、显示名和访问令牌，随 Intent 交给收银台。
 */
public class PayUser implements Parcelable {

    private String uid;
    private String displayName;
    private String accessToken;

    public PayUser(String uid, String displayName, String accessToken) {
        this.uid = uid;
        this.displayName = displayName;
        this.accessToken = accessToken;
    }

    protected PayUser(Parcel in) {
        uid = in.readString();
        displayName = in.readString();
        accessToken = in.readString();
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(displayName);
        dest.writeString(accessToken);
    }

    /**
     * Required by Parcelable: the framework looks up this static field by name to rebuild PayUser
     * objects and arrays.
     */
    public static final Creator<PayUser> CREATOR = new Creator<PayUser>() {
        @Override
        public PayUser createFromParcel(Parcel in) {
            return new PayUser(in);
        }

        @Override
        public PayUser[] newArray(int size) {
            return new PayUser[size];
        }
    };
}
