/*
 * Carries a third-party login setting as three strings, type, url and callback, with getters,
 * setters, a readable toString and Parcelable support. writeToParcel and createFromParcel use the
 * same field order, type, url, callback, which must stay aligned for the values to round-trip.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方登录配置信息
 */
public class ThirdPartyConfig implements Parcelable {
    private String type;
    private String url;
    private String callback;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Example: type "a", url "u" and a null callback give "ThirdPartyConfig {type:a, url:u,
        // callback:null}"; null fields print as null.
        builder.append("ThirdPartyConfig {type:").append(type);
        builder.append(", url:").append(url);
        builder.append(", callback:").append(callback).append("}");

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(callback);
    }

    public static final Parcelable.Creator<ThirdPartyConfig> CREATOR = new Parcelable.Creator<ThirdPartyConfig>() {
        @Override
        public ThirdPartyConfig createFromParcel(Parcel source) {
            final ThirdPartyConfig config = new ThirdPartyConfig();
            // Assigns the fields directly rather than through the setters, in the order they were
            // written.
            config.type = source.readString();
            config.url = source.readString();
            config.callback = source.readString();
            return config;
        }

        @Override
        public ThirdPartyConfig[] newArray(int size) {
            return new ThirdPartyConfig[size];
        }
    };
}
