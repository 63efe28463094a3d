/*
 * Parcelable settings for one third-party login: a platform type, a login URL and a callback URL.
 * All three are plain strings with no checks. writeToParcel and CREATOR handle them in the order
 * type, login URL, callback.
 */
package com.baidu.platformsdk.account.coder;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPartyConfig implements Parcelable {

    private String platformType;
    private String loginUrl;
    private String callbackUrl;

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        // Null fields appear as "null" in the printed text.
        return "ThirdPartyConfig {type:" + platformType + ", url:" + loginUrl + ", callback:" + callbackUrl + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match createFromParcel, which assigns the fields directly instead of
        // going through the setters.
        parcel.writeString(platformType);
        parcel.writeString(loginUrl);
        parcel.writeString(callbackUrl);
    }

    public static final Parcelable.Creator<ThirdPartyConfig> CREATOR = new Parcelable.Creator<ThirdPartyConfig>() {
        @Override
        public ThirdPartyConfig createFromParcel(Parcel parcel) {
            ThirdPartyConfig data = new ThirdPartyConfig();
            data.platformType = parcel.readString();
            data.loginUrl = parcel.readString();
            data.callbackUrl = parcel.readString();
            return data;
        }

        @Override
        public ThirdPartyConfig[] newArray(int i) {
            return new ThirdPartyConfig[i];
        }
    };

}
