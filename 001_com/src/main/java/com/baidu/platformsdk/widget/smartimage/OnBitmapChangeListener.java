/*
 * A single-method callback that receives the source whose bitmap changed.
 */
package com.baidu.platformsdk.widget.smartimage;

/**
 * Told when the bitmap of a {@link BitmapSource} has changed.
 */
public interface OnBitmapChangeListener {

    void onBitmapChanged(BitmapSource source);
}
