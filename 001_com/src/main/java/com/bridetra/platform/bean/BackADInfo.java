/*
 * Holds one promoted app for the exit-screen grid: its image, download and detail URLs, name,
 * package name, game id, size, and a state string. Every field is a String set through setters or
 * the full constructor. The object is a Parcelable, so it can travel in an Intent or Bundle.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.bridetra.platform.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description：推广位信息实体类,返回的对象
 *
 */
public class BackADInfo implements Parcelable {

    /**
     * Every field stays null until it is set; only detailurl is checked for emptiness in the
     * adapter before use.
     */
    private String imageurl;
    private String downloadurl;
    private String appName;
    private String packageName;
    private String gameId;
    private String downloadSize;
    /**
     * Not read by the exit-screen adapter; it is still carried through the parcel.
     */
    private String state;
    private String detailurl;

    public String getImageurl() {

        return imageurl;
    }

    public void setImageurl(String imageurl) {

        this.imageurl = imageurl;
    }

    public String getDownloadurl() {

        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {

        this.downloadurl = downloadurl;
    }

    public String getAppName() {

        return appName;
    }

    public void setAppName(String appName) {

        this.appName = appName;
    }

    public String getPackageName() {

        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the gameId
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * @param gameId the gameId to set
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * @return the downloadSize
     */
    public String getDownloadSize() {
        return downloadSize;
    }

    /**
     * @param downloadSize the downloadSize to set
     */
    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    /**
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getDetailurl() {

        return detailurl;
    }

    public void setDetailurl(String detailurl) {

        this.detailurl = detailurl;
    }

    /**
     * Empty constructor used by CREATOR, which then fills each field through the setters.
     */
    public BackADInfo() {

    }

    /*******
     * @param imageurl    图片地址
     * @param downloadurl 下载地址
     * @param appName     软件名称
     * @param packageName 软件包名
     * @param gameId      游戏id
     **********/
    public BackADInfo(String imageurl, String downloadurl, String appName,
                      String packageName, String gameId, String downloadSize, String state, String detailurl) {

        // The constructor's parameters come in the same order as the parcel writes below.
        this.imageurl = imageurl;
        this.downloadurl = downloadurl;
        this.appName = appName;
        this.packageName = packageName;
        this.gameId = gameId;
        this.downloadSize = downloadSize;
        this.state = state;
        this.detailurl = detailurl;
    }

    @Override
    public int describeContents() {

        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel values carry no names, so the order of these eight writes is the format. Adding
        // or moving a field means changing createFromParcel in the same way, or every later field
        // is read into the wrong slot.
        dest.writeString(imageurl);
        dest.writeString(downloadurl);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(gameId);
        dest.writeString(downloadSize);
        dest.writeString(state);
        dest.writeString(detailurl);
    }

    public static final Creator<BackADInfo> CREATOR = new Creator<BackADInfo>() {
        public BackADInfo createFromParcel(Parcel source) {

            // Reads back in exactly the order writeToParcel wrote: imageurl first, detailurl last.
            BackADInfo info = new BackADInfo();
            info.setImageurl(source.readString());
            info.setDownloadurl(source.readString());
            info.setAppName(source.readString());
            info.setPackageName(source.readString());
            info.setGameId(source.readString());
            info.setDownloadSize(source.readString());
            info.setState(source.readString());
            info.setDetailurl(source.readString());
            return info;
        }

        @Override
        public BackADInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays need.
            return new BackADInfo[size];
        }
    };

}
