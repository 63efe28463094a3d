package com.baidu.platformsdk;

/**
 * Tag状态码 例如打点用
 */
public interface BDGameTag {
    /**
     * 悬浮窗初始化数据失败打点
     */
    public static final int BRIDETRA_SUSPEND_WINDOW_INIT_DATA_FAILURE = 46;
}
