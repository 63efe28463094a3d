/*
 * Plain mutable holder for the init settings (app id, app key, server domain and orientation),
 * with getters and setters that store any value, null included, without checks.
 */
package com.baidu.gamesdk;

/**
 * Settings the game passes when it initialises the sdk.
 */
public class BDGameSDKSetting {

    /**
     * Which servers the sdk talks to.
     */
    public enum Domain {
        ONLINE, DEBUG
    }

    /**
     * Screen orientation of the game, which the sdk's screens follow.
     */
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    /**
     * Stays 0 until setAppID is called.
     */
    private int appID;

    private String appKey;

    /**
     * A game that never sets the domain gets ONLINE.
     */
    private Domain domain = Domain.ONLINE;

    /**
     * A game that never sets the orientation gets LANDSCAPE.
     */
    private Orientation orientation = Orientation.LANDSCAPE;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
