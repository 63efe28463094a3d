/*
 * Parcelable record of one piece of account security information, with an int type and its text.
 * The type is meant to hold TYPE_UNKNOWN, TYPE_EMAIL or TYPE_PHONE, but setInfoType accepts any
 * int.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfo implements Parcelable {

    /**
     * A new instance has type 0, so it starts as TYPE_UNKNOWN.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;

    private int infoType;
    private String info;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type int is written first, then the text. createFromParcel reads them in this order.
        parcel.writeInt(infoType);
        parcel.writeString(info);
    }

    public static final Parcelable.Creator<SecurityInfo> CREATOR = new Parcelable.Creator<SecurityInfo>() {
        @Override
        public SecurityInfo createFromParcel(Parcel parcel) {
            SecurityInfo data = new SecurityInfo();

            data.setInfoType(parcel.readInt());
            data.setInfo(parcel.readString());
            return data;
        }

        @Override
        public SecurityInfo[] newArray(int i) {
            return new SecurityInfo[i];
        }
    };

}
