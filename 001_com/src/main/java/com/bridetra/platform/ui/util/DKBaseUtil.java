/*
 * Gives one shared instance that picks layout resources by screen orientation and keeps a
 * shown-view flag; orientation is read from DKPlatformInternal on each call, never cached.
 */
package com.bridetra.platform.ui.util;

import android.content.Context;

import com.bridetra.platform.DKPlatformInternal;
import com.baidu.platformsdk.resource.ResourceUtil;

public class DKBaseUtil {

    private boolean isViewShow = false;
    /**
     * Volatile lets the double-checked lock in getInstance publish a fully built instance, so
     * threads share one object.
     */
    private static volatile DKBaseUtil baseUtil = null;

    public static DKBaseUtil getInstance() {
        if (null == baseUtil) {
            synchronized (DKBaseUtil.class) {
                if (null == baseUtil) {
                    baseUtil = new DKBaseUtil();
                }
            }
        }
        return baseUtil;
    }

    /**
     * Resolves the horizontal name when the platform reports a horizontal screen, otherwise the
     * vertical one; given "a" and "b" on a horizontal screen, it looks up "b".
     */
    public int getLayoutSwitchPage(Context context, String vertical, String horizontal) {
        if (DKPlatformInternal.getInstance().isHorizontalScreen()) {
            return ResourceUtil.getLayoutId(context, horizontal);
        } else {
            return ResourceUtil.getLayoutId(context, vertical);
        }
    }

    public boolean isScreenLandScape(){
        if (DKPlatformInternal.getInstance().isHorizontalScreen()){
            return true;
        }else{
            return false;
        }
    }
    public void setViewShow(boolean viewShow) {
        isViewShow = viewShow;
    }

    public boolean isViewShow() {
        return isViewShow;
    }
}
