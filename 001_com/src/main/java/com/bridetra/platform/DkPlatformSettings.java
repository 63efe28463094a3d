/*
 * Mutable bean of the parameters passed to DkPlatform.init: game category, app id, app key,
 * version name and screen orientation. No setter or constructor validates its input.
 */
package com.bridetra.platform;

import com.bridetra.platform.util.DkNoProguard;

/**
 * 初始化设置类
 */
public class DkPlatformSettings implements DkNoProguard {


    /**
     * getValue gives the int code for each category, 0 or 1.
     */
    public enum GameCategory implements DkNoProguard {

        ONLINE_Game(0),//网游
        WEAKLINE_Game(1);//弱联网游戏

        private final int value;

        GameCategory(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }

    }

    public GameCategory getGameCategory() {
        return mGameCategory;
    }

    public void setGameCategory(GameCategory gameCategory) {
        this.mGameCategory = gameCategory;
    }

    public String getAppid() {
        return mAppid;
    }

    public void setAppid(String appid) {
        this.mAppid = appid;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public void setAppkey(String appkey) {
        this.mAppkey = appkey;
    }
    /**
     * These are public static but not final, so any assignment changes them for all users.
     * setOrient also accepts any int, not just these two values.
     */
    public static int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static int SCREEN_ORIENTATION_LANDSCAPE = 1;
    /**
     * Defaults to portrait (0) unless setOrient is called.
     */
    private int mOrient = SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 0表示竖屏；1表示横屏，默认为竖屏
     */
    public int getOrient() {
        return mOrient;
    }

    /**
     * 设置横竖屏
     */
    public void setOrient(int orient) {
        this.mOrient = orient;
    }

    private String mAppid;
    private String mAppkey;
    private String mVersionName;
    private GameCategory mGameCategory;

    public String getmVersionName() {
        return mVersionName;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    /**
     * Version name stays null and orientation stays portrait.
     */
    public DkPlatformSettings(GameCategory gameCategory, String appid, String appkey) {
        super();
        this.mGameCategory = gameCategory;
        this.mAppid = appid;
        this.mAppkey = appkey;
    }

    /**
     * Leaves the category, app id, app key and version name null until their setters are called.
     */
    public DkPlatformSettings() {
        super();
    }
}
