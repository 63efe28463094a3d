package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is entity of User.
 */
public final class BDPlatformUser implements Parcelable {
    /**
     * User type. 
     */
    public enum UserType {
        /**
         * Unknown user
         */
        Unknown,

        /**
         * Baidu user
         */
        Baidu,

        /**
         * Bridetra user
         */
        Bridetra,

        /**
         * 91 user
         */
        _91,
        
        /**
         * Auth user
         */
        Auth
    }

    /**
     * Every field below is written to and read from a Parcel in one fixed order. A new field must
     * be added at the same position in both writeToParcel and createFromParcel.
     */
    private UserType userType;
    private String uid;
    private boolean isGuest;
    private String baiduOAuthAccessToken;
    private String displayName;
    private boolean isThirdPartyUser;
    private String baiduOauthUid;
    private String baiduBDUSS;
    private String baiduAccountName;

    /**
     *get Baidu BDUSS
     */
    public String getBaiduBDUSS() {
        // Returns "" instead of null when no BDUSS is set. The other string getters return
        // whatever was stored, null included.
        if (baiduBDUSS == null) {
            return "";
        }
        return baiduBDUSS;
    }

    /**
     * @ hide
     * 
     * set Baidu BDUSS
     */
    public void setBaiduBDUSS(String baiduBDUSS) {
        this.baiduBDUSS = baiduBDUSS;
    }

    /**
     *get Baidu account name
     */
    public String getBaiduAccountName() {
        return baiduAccountName;
    }

    /**
     * @ hide
     * 
     * set Baidu account name
     */
    public void setBaiduAccountName(String baiduAccountName) {
        this.baiduAccountName = baiduAccountName;
    }

    /**
     * get user type 
     */
    public UserType getUserType() {
        return userType;
    }

    /**
     * @ hide
     * 
     * set user type 
     */
    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * get user uid 
     */
    public String getUid() {
        return uid;
    }

    /**
     * @ hide
     * 
     * set user uid 
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * get Baidu OAuth access token
     */
    public String getBaiduOAuthAccessToken() {
        return baiduOAuthAccessToken;
    }

    /**
     * @ hide
     * 
     * set Baidu OAuth access token
     */
    public void setBaiduOAuthAccessToken(String baiduOAuthAccessToken) {
        this.baiduOAuthAccessToken = baiduOAuthAccessToken;
    }

    /**
     * check is gust user or not
     */
    public boolean isGuest() {
        return isGuest;
    }

    /**
     * @ hide
     * 
     * set is gust user or not
     */
    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * check is thirdparty user or not
     */
    public boolean isThirdPartyUser() {
        return isThirdPartyUser;
    }

    /**
     * @ hide
     * 
     * set is thirdparty user or not
     */
    public void setThirdPartyUser(boolean isThirdPartyUser) {
        this.isThirdPartyUser = isThirdPartyUser;
    }

    /**
     * get display name of this user
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @ hide
     * 
     * set display name of this user
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * get Baidu OAuth Uid
     */
    public String getBaiduOAuthUid() {
        return baiduOauthUid;
    }

    /**
     * @ hide
     * 
     * set Baidu OAuth Uid
     */
    public void setBaiduOAuthUid(String baiduOauthUid) {
        this.baiduOauthUid = baiduOauthUid;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each user type is written as its own fixed code from 0 to 4 rather than its ordinal, so
        // reordering the enum constants does not change the parcel format. userType must be set
        // before parceling, because switching on a null enum throws NullPointerException.
        int type;
        switch (userType) {
        case Baidu:
            type = 1;
            break;
        case Bridetra:
            type = 2;
            break;
        case _91:
            type = 3;
            break;
        case Auth:
            type = 4;
            break;
        case Unknown:
        default:
            type = 0;
        }

        // Write order must match the read order in CREATOR exactly: type, uid, guest flag, access
        // token, display name, third-party flag, OAuth uid, BDUSS, account name.
        dest.writeInt(type);
        dest.writeString(uid);
        // Booleans are sent as ints, 1 for true and 0 for false. The reader treats only 1 as true.
        dest.writeInt((isGuest) ? 1 : 0);
        dest.writeString(baiduOAuthAccessToken);
        dest.writeString(displayName);
        dest.writeInt((isThirdPartyUser) ? 1 : 0);
        dest.writeString(baiduOauthUid);
        dest.writeString(baiduBDUSS);
        dest.writeString(baiduAccountName);
    }
 
    public static final Creator<BDPlatformUser> CREATOR = new Creator<BDPlatformUser>() {

        public BDPlatformUser createFromParcel(Parcel source) {
            BDPlatformUser user = new BDPlatformUser();

            // Codes 1 to 4 map back to their types. Every other value, including 0, becomes
            // Unknown instead of failing.
            int type = source.readInt();
            switch (type) {
            case 1:
                user.setUserType(UserType.Baidu);
                break;
            case 2:
                user.setUserType(UserType.Bridetra);
                break;
            case 3:
                user.setUserType(UserType._91);
                break;
            case 4:
                user.setUserType(UserType.Auth);
                break;
            default:
                user.setUserType(UserType.Unknown);
            }
            
            user.setUid(source.readString());
            user.setGuest((source.readInt() == 1) ? true : false);
            user.setBaiduOAuthAccessToken(source.readString());
            user.setDisplayName(source.readString());
            user.setThirdPartyUser((source.readInt() == 1) ? true : false);
            user.setBaiduOAuthUid(source.readString());
            // A BDUSS written as null is read back as null, and getBaiduBDUSS still turns it into
            // "".
            user.setBaiduBDUSS(source.readString());
            user.setBaiduAccountName(source.readString());

            return user;
        }

        public BDPlatformUser[] newArray(int size) {
            return new BDPlatformUser[size];
        }
    };
}
