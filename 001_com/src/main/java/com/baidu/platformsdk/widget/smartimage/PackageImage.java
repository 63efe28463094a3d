/*
 * Turns an installed app's icon into a bitmap through the PackageManager, scaling it down by the
 * sample size. getBitmap and loadBitmap behave the same, since nothing is fetched and the
 * allowDownload flag is ignored.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The launcher icon of an installed app, named by its package name. Nothing is downloaded.
 */
public class PackageImage implements ImageSource {

    private final String packageName;

    /**
     * 0 until it is set; any value below 2 means full size.
     */
    private int sampleSize;

    public PackageImage(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return loadBitmap(context, true);
    }

    /**
     * @return the icon, null if no app with that package is installed
     */
    @Override
    public Bitmap loadBitmap(Context context, boolean allowDownload) {
        if (packageName == null) {
            return null;
        }
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        int scale = sampleSize > 1 ? sampleSize : 1;
        // A bitmap-backed icon at full size is returned directly, without drawing a new bitmap.
        if (icon instanceof BitmapDrawable && scale == 1) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Other drawables are drawn into a new ARGB bitmap. For example, a 144 px icon with sample
        // size 2 becomes 72 px, and a drawable with no intrinsic size (-1) still yields 1 px.
        int w = Math.max(1, icon.getIntrinsicWidth() / scale);
        int h = Math.max(1, icon.getIntrinsicHeight() / scale);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }
}
