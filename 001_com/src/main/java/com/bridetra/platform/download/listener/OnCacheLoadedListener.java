/*
 * Single hook reporting that a cache load finished, with a failure flag.
 */
package com.bridetra.platform.download.listener;

public interface OnCacheLoadedListener {
    public void onCacheLoad(boolean isFailed);
}
