/*
 * Contract for a bitmap or drawable provider that reports its size, can be reset or recycled, and
 * tells its single registered listener when its image changes.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 这个类负责提供SmartImageView（或子类）能够访问到的图片资源
 * 
 * 如果位图改变，则使用OnBitmapChangeListener
 */

public interface BitmapSource {

    public void setOnBitmapChangeListener(OnBitmapChangeListener listener);

    public Bitmap getBitmap();

    public Drawable getDrawable();

    public int getWidth();

    public int getHeight();

    public void notifyBitmapChanged();

    public void reset();

    public void recycle();

}
