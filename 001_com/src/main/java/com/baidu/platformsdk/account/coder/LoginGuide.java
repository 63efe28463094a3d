/*
 * Parcelable pair of a title and content text, nested inside LoginContext. The title is written
 * before the content, and the reader expects the same order.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginGuide implements Parcelable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to the order here must be made in createFromParcel as well.
        parcel.writeString(title);
        parcel.writeString(content);
    }

    public static final Parcelable.Creator<LoginGuide> CREATOR = new Parcelable.Creator<LoginGuide>() {
        @Override
        public LoginGuide createFromParcel(Parcel parcel) {
            LoginGuide data = new LoginGuide();

            data.setTitle(parcel.readString());
            data.setContent(parcel.readString());
            return data;
        }

        @Override
        public LoginGuide[] newArray(int i) {
            return new LoginGuide[i];
        }
    };

}
