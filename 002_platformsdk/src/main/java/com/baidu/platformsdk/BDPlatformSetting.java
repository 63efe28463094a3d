/*
 * Carries the game's start-up configuration (app ID, key, server domain, orientation, channel and
 * UID preference type), which `BDPlatformSDKHolder.initialize` reads. It implements `Parcelable`
 * so it can be passed inside intents. `writeToParcel` and `CREATOR` have to read and write the
 * same fields in the same order: int, string, int, int, string, int. Defaults are the online
 * domain and orientation 0.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 初始化设置类
 */
public final class BDPlatformSetting implements Parcelable {
    /**
     * 网站类型 线上、测试 默认线上
     */
    public enum Domain {
        /**
         * 线上域名
         */
        DOMAIN_ONLINE,
        /**
         * 测试域名
         */
        DOMAIN_DEBUG
    }

    /**
     * appid
     */
    private int appId;
    /**
     * appkey
     */
    private String appKey;
    /**
     * 默认线上域名
     */
    private Domain domain = Domain.DOMAIN_ONLINE;
    /**
     * 游戏横竖屏设置
     */
    private int orientation = 0;
    /**
     * 渠道信息
     */
    private String channel;
    /**
     * 登陆首选输入类型
     */
    private int uidPreferType;

    /**
     * 是否支持安全认证
     */
    private boolean supportAuth;

    /**
     * Set and read only through this getter and setter here; it is not part of the parcel format.
     */
    public boolean isSupportAuth() {
        return supportAuth;
    }

    public void setSupportAuth(boolean supportAuth) {
        this.supportAuth = supportAuth;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(appId);
        out.writeString(appKey);
        // The enum travels as an int: debug is 1 and every other domain is 0.
        out.writeInt(domain == Domain.DOMAIN_DEBUG ? 1 : 0);
        out.writeInt(orientation);
        out.writeString(channel);
        out.writeInt(uidPreferType);
    }

    public static final Parcelable.Creator<BDPlatformSetting> CREATOR = new Parcelable.Creator<BDPlatformSetting>() {
        public BDPlatformSetting createFromParcel(Parcel in) {
            // Reads fields in exactly the order `writeToParcel` wrote them; if the order changed,
            // values would be read into the wrong fields.
            BDPlatformSetting setting = new BDPlatformSetting();
            setting.setAppID(in.readInt());
            setting.setAppKey(in.readString());
            // Any value other than 1 becomes the online domain, so an unknown int decodes to the
            // default.
            setting.setDomain(in.readInt() == 1 ? Domain.DOMAIN_DEBUG : Domain.DOMAIN_ONLINE);
            // Goes through `setOrientation`, so a parcelled value other than 0, 1 or 4 leaves the
            // default 0.
            setting.setOrientation(in.readInt());
            setting.setChannel(in.readString());
            setting.setUidprefertype(in.readInt());
            return setting;
        }

        public BDPlatformSetting[] newArray(int size) {
            return new BDPlatformSetting[size];
        }
    };

    /**
     * 返回网站类型
     *
     * @return
     */
    public Domain getDomain() {
        return domain;
    }

    /**
     * 设置网站域名 正式服或者测试服
     *
     * @param domain
     */
    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    /**
     * 获得设置的appid
     *
     * @return
     */
    public int getAppID() {
        return appId;
    }

    /**
     * 设置游戏appid
     *
     * @param appID
     */
    public void setAppID(int appID) {
        this.appId = appID;
    }

    /**
     * 获取应用的app_key
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置游戏appkey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获得游戏横竖屏设置
     *
     * @return
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 获得渠道信息
     *
     * @return
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUidprefertype() {
        return uidPreferType;
    }

    public void setUidprefertype(int uidprefertype) {
        this.uidPreferType = uidprefertype;
    }

    /**
     * 设置游戏横竖屏，只接受 0、1、4，其他值忽略
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Values other than 0, 1 and 4 leave the current orientation unchanged; for example,
        // `setOrientation(2)` on a new setting keeps 0.
        switch (orientation) {
            case 0:
            case 1:
            case 4:
                this.orientation = orientation;
                break;
        }
    }

}
