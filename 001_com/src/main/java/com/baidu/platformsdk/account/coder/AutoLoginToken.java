/*
 * Identity used for automatic login: a uid, its account type and a signature. It is Parcelable so
 * it can be passed between components. isSameUser compares two tokens by uid and type only,
 * ignoring the signature, and writeToParcel and CREATOR must keep the same field order.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoLoginToken implements Parcelable {

    // 账号类型：0-Baidu 1-Bridetra 2-91
    private int autoLoginUidType;
    private String autoLoginUid;
    private String autoLoginSign;

    public int getAutoLoginUidType() {
        return autoLoginUidType;
    }

    public void setAutoLoginUidType(int autoLoginUidType) {
        this.autoLoginUidType = autoLoginUidType;
    }

    public String getAutoLoginUid() {
        return autoLoginUid;
    }

    public void setAutoLoginUid(String autoLoginUid) {
        this.autoLoginUid = autoLoginUid;
    }

    public String getAutoLoginSign() {
        return autoLoginSign;
    }

    public void setAutoLoginSign(String autoLoginSign) {
        this.autoLoginSign = autoLoginSign;
    }

    @Override
    public String toString() {
        // A null sign is printed as empty text, while a null uid is printed as "null".
        return "Token {uid:" + autoLoginUid + ", type:" + autoLoginUidType + ", sign:" + (autoLoginSign == null?"":autoLoginSign) + "}";
    }

    public boolean isSameUser(AutoLoginToken other) {
        // Needs a non-null uid here and a non-null other. For example, uid "42" with type 0
        // against uid "42" with type 1 gives false.
        return getAutoLoginUid().equals(other.getAutoLoginUid()) && getAutoLoginUidType() == other.getAutoLoginUidType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order int, uid, sign must match createFromParcel exactly.
        parcel.writeInt(autoLoginUidType);
        parcel.writeString(autoLoginUid);
        parcel.writeString(autoLoginSign);
    }

    public static final Parcelable.Creator<AutoLoginToken> CREATOR = new Parcelable.Creator<AutoLoginToken>() {
        @Override
        public AutoLoginToken createFromParcel(Parcel parcel) {
            AutoLoginToken data = new AutoLoginToken();
            data.autoLoginUidType = parcel.readInt();
            data.autoLoginUid = parcel.readString();
            data.autoLoginSign = parcel.readString();
            return data;
        }

        @Override
        public AutoLoginToken[] newArray(int i) {
            return new AutoLoginToken[i];
        }
    };

}
