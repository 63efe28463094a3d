/*
 * Holds a security info string and an int type that tells which level it is, and can be passed
 * between Android components as a Parcelable. writeToParcel writes the type and then the info, and
 * CREATOR reads them back in the same order.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 安全码信息
 */
public class SecurityInfo implements Parcelable {
    /**
     * Equals the int field's default, so a new instance reports this type until setType is called.
     */
    public final static int SECURITY_TYPE_NONE = 0;
    /**
     * 一级安全码
     */
    public final static int SECURITY_TYPE_PRIMARY = 1;
    /**
     * 二级安全码
     */
    public final static int SECURITY_TYPE_SECONDARY = 2;

    private int type;
    private String info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel, int first and then string; changing either side
        // alone would misread the parcel.
        dest.writeInt(type);
        dest.writeString(info);
    }

    public static final Parcelable.Creator<SecurityInfo> CREATOR = new Parcelable.Creator<SecurityInfo>() {
        @Override
        public SecurityInfo createFromParcel(Parcel source) {
            // Rebuilds through the setters in write order, type then info.
            final SecurityInfo securityInfo = new SecurityInfo();
            securityInfo.setType(source.readInt());
            securityInfo.setInfo(source.readString());
            return securityInfo;
        }

        @Override
        public SecurityInfo[] newArray(int size) {
            return new SecurityInfo[size];
        }
    };
}
