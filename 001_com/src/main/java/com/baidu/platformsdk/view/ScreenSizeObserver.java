package com.baidu.platformsdk.view;

/**
 * Marks views that watch their own size to notice the soft keyboard opening and closing.
 */
public interface ScreenSizeObserver {

}
