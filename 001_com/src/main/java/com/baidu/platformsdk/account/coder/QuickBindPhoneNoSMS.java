/*
 * Parcelable pair of a phone number and a message content, with toString showing both values. The
 * phone number is written before the content, and CREATOR reads them in the same order.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickBindPhoneNoSMS implements Parcelable {

    private String phoneNo;
    private String content;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints both fields in full, and prints null fields as "null".
        return "SMS {phoneNo:" + phoneNo + ", content:" + content + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match createFromParcel.
        parcel.writeString(phoneNo);
        parcel.writeString(content);
    }

    public static final Parcelable.Creator<QuickBindPhoneNoSMS> CREATOR = new Parcelable.Creator<QuickBindPhoneNoSMS>() {
        @Override
        public QuickBindPhoneNoSMS createFromParcel(Parcel parcel) {
            QuickBindPhoneNoSMS data = new QuickBindPhoneNoSMS();
            data.phoneNo = parcel.readString();
            data.content = parcel.readString();
            return data;
        }

        @Override
        public QuickBindPhoneNoSMS[] newArray(int i) {
            return new QuickBindPhoneNoSMS[i];
        }
    };

}
