/*
 * Holds a game's launch settings (app ID, app key, channel, environment domain, screen
 * orientation, uid preference type) and passes them between processes as a Parcelable. The parcel
 * order is appID, appKey, domain flag, orientation, channel, uidprefertype, and writeToParcel and
 * createFromParcel must keep it in step. setOrientation accepts only 0, 1 or 4 and ignores
 * anything else.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class GameSetting implements Parcelable{

    public enum Domain {
        DOMAIN_ONLINE,
        DOMAIN_DEBUG
    };
	
	private int orientation = 0;// 竖屏：0,横屏：1,竖屏(反向)：4
    /**
     * Defaults to the online environment until setDomain is called.
     */
    private Domain domain = Domain.DOMAIN_ONLINE;
    private int appID;
    private String channel;
    private String appKey;
    private int uidprefertype;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appID);
        dest.writeString(this.appKey);
        // The enum is sent as an int: 1 for debug, 0 for anything else, including a null domain,
        // which reads back as DOMAIN_ONLINE.
        dest.writeInt(domain==Domain.DOMAIN_DEBUG ? 1 : 0);
        dest.writeInt(this.orientation);
        dest.writeString(this.channel);
        dest.writeInt(this.uidprefertype);
    }

    public static final Creator<GameSetting> CREATOR = new Creator<GameSetting>() {

        @Override
        public GameSetting[] newArray(int size) {
            return new GameSetting[size];
        }

        @Override
        public GameSetting createFromParcel(Parcel source) {
            GameSetting gSetting = new GameSetting();
            gSetting.setAppID(source.readInt());
            gSetting.setAppKey(source.readString());
            gSetting.setDomain(source.readInt() == 1 ? Domain.DOMAIN_DEBUG:Domain.DOMAIN_ONLINE);
            // Goes through setOrientation, so an incoming value outside 0/1/4 is dropped and the
            // default 0 stays; for example, a parcel carrying 2 yields orientation 0.
            gSetting.setOrientation(source.readInt());
            gSetting.setChannel(source.readString());
            gSetting.setUidprefertype(source.readInt());
            return gSetting;
        }
    };
    
    //0 domain online
    //1 domain debug
    /**
     * 获取环境
     * @return {@link Domain}
     */
    public Domain getDomain() {
        return domain;
    }
    /*
     * 设置环境，仅测试使用，程序上线时请确保配置成DOMAIN_ONLINE
     * @param domain {@link Domain}
     */
    public void setDomain(Domain domain){
    	this.domain=domain;
    }
    
    public int getAppID() 
    {
    	return appID;
    }
    
    public void setAppID(int appID) {
    	this.appID=appID;
	}
    
    public String getAppKey() {
    	return appKey;
	}
    /**
     * 设置appKey
     * @param appKey
     */
    public void setAppKey(String appKey)
    {
    	this.appKey=appKey;
    }

    public int getOrientation(){
        return this.orientation;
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

	/**
	 * 横竖屏设置，默认竖屏
	 * @param dir 竖屏：0，横屏：1，竖屏(反向)：4
	 */
	public void setOrientation(int dir){
		// Any other value leaves the previous orientation unchanged: setOrientation(1) followed by
		// setOrientation(3) keeps 1.
		switch (dir) {
		case 0:
		case 1:
		case 4:
			this.orientation = dir;
			break;
		default:
			break;
		}
	}
}
