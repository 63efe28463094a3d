/*
 * Parcelable configuration passed to the SDK's init: app ID, app key, server domain, screen
 * orientation, channel and uid preference type. It defaults to the online domain and landscape
 * orientation. writeToParcel and CREATOR handle the fields in the same fixed order, encoding the
 * domain as an int (1 for debug, 0 otherwise). Reading goes through the setters, so orientation
 * values coming from a parcel pass the same filter as direct calls.
 */
package com.baidu.platformsdk;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * BaiduPlatformSDK的配置数据结构
 * 
 */
public final class BDPlatformSetting implements Parcelable {
    public enum Domain {
        /**
         * 线上环境接口
         */
        DOMAIN_ONLINE,

        /**
         * 测试环境接口
         */
        DOMAIN_DEBUG
    }

    private int appID;
    private String appKey;
    private Domain domain = Domain.DOMAIN_ONLINE;
    /**
     * Landscape stays in place unless setOrientation receives one of its three accepted values.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private String channel;
    private int uidprefertype;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appID);
        dest.writeString(appKey);
        // A null domain is written as 0 and reads back as DOMAIN_ONLINE.
        dest.writeInt(domain == Domain.DOMAIN_DEBUG ? 1 : 0);
        dest.writeInt(orientation);
        dest.writeString(channel);
        dest.writeInt(uidprefertype);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value.
     */
    public static final Parcelable.Creator<BDPlatformSetting> CREATOR = new Creator<BDPlatformSetting>() {

        @Override
        public BDPlatformSetting[] newArray(int size) {
            return new BDPlatformSetting[size];
        }

        @Override
        public BDPlatformSetting createFromParcel(Parcel source) {
            BDPlatformSetting setting = new BDPlatformSetting();
            setting.setAppID(source.readInt());
            setting.setAppKey(source.readString());
            // Any value other than 1 becomes DOMAIN_ONLINE.
            setting.setDomain(source.readInt() == 1 ? Domain.DOMAIN_DEBUG : Domain.DOMAIN_ONLINE);
            setting.setOrientation(source.readInt());
            setting.setChannel(source.readString());
            setting.setUidprefertype(source.readInt());
            return setting;
        }

    };

    /**
     * 获取domain
     * 
     * @return
     */
    public Domain getDomain() {
        return domain;
    }

    /**
     * 设置domain
     * 
     * @param domain
     */
    public void setDomain(Domain domain) {
        // null is accepted here, and writeToParcel then encodes it as the online domain.
        this.domain = domain;
    }

    /**
     * 获取AppID
     * 
     * @return
     */
    public int getAppID() {
        return appID;
    }

    /**
     * 设置AppID
     * 
     * @param appID
     */
    public void setAppID(int appID) {
        this.appID = appID;
    }

    /**
     * 获取AppKey
     * 
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置AppKey
     * 
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取游戏显示方向
     * 
     * @return
     */
    public int getOrientation() {
        return orientation;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUidprefertype() {
        return uidprefertype;
    }

    public void setUidprefertype(int uidprefertype) {
        this.uidprefertype = uidprefertype;
    }

    public void setOrientation(int orientation) {
        // Only landscape, portrait and sensor are accepted. Any other value, such as
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE, is silently ignored and the previous orientation
        // is kept.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                this.orientation = orientation;
                break;
        }
    }
}
