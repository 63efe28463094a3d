package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Where a SmartImageView gets its bitmap from.
 */
public interface ImageSource {

    /**
     * Shrinks the loaded bitmap: with 2 it is loaded at half width and height. 0 or 1 keeps it.
     */
    void setSampleSize(int sampleSize);

    /**
     * Loads the bitmap, downloading it if needed. Blocks, so call it off the main thread.
     */
    Bitmap getBitmap(Context context);

    /**
     * @param allowDownload false to answer only from what is at hand (a cache)
     * @return the bitmap, or null if there is none
     */
    Bitmap loadBitmap(Context context, boolean allowDownload);
}
