/*
 * Stand-in for the passport sign-in SDK (com.baidu.sapi2), written from its callers in the
 * account screens of both folders; not the vendor's code. A plain sign-in service that keeps its
 * accounts and the current session in memory.
 */
package com.baidu.sapi2.utils;

import android.content.Context;

/**
 * Small helpers.
 */
public class SapiUtils {

    private SapiUtils() {
    }

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
