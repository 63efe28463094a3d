/*
 * ImageView that shows images from an ImageSource, trying the cache on the calling thread first
 * and otherwise loading in the background. loadImage records the current source, then either shows
 * a cached bitmap at once or shows a placeholder and submits a SmartImageTask to an executor
 * shared by all views. The task's MyHandler shows the result only if its source is still the
 * view's current one, so late results from older requests are dropped. The view also follows
 * BitmapSource change notifications.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;

/**
 * 此类在后台线程中加载图像，完成后再显示，并使用图片缓存
 */

public class SmartImageView extends ImageView implements OnBitmapChangeListener {
    class MyHandler extends SmartImageTask.OnCompleteHandler {

        private ImageSource source;

        private Integer placeholderId;

        public MyHandler(ImageSource source, Integer placeholderId) {
            this.source = source;
            this.placeholderId = placeholderId;
        }

        @Override
        public void onComplete(Bitmap bitmap) {

            // ignore results of a source that has been replaced meanwhile
            if (source != imageSource) {
                return;
            }

            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            else if (placeholderId != null) {
                setImageResource(placeholderId);
            }
        }
    }

    /**
     * Passed to each source as its sample size before loading, and used as the sample size for
     * cache lookups in setCachedImage.
     */
    private int orientation = 0;

    private SmartImageTask task;

    private ImageSource imageSource;

    private static ExecutorService executor = ThreadUtils.getExecutorService();

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Reads only the shared cache and never starts a load; it leaves imageSource unchanged, so a
     * load still pending from loadImage can later replace this image.
     */
    public void setCachedImage(String strUrl, int defaultLogoId) {

        Bitmap bitmap = WebImage.getCachedBitmap(strUrl, orientation);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
        else {
            setImageResource(defaultLogoId);
        }
    }

    public void setImageUrl(String strUrl) {
        setImage(new WebImage(strUrl));
    }

    public void setImageUrl(String strUrl, Integer resId) {
        setImage(new WebImage(strUrl), resId);
    }

    /**
     * defaultResId is shown while loading, and resId if the load gives no bitmap.
     */
    public void setImageUrl(String strUrl, Integer defaultResId, Integer resId) {
        loadImage(new WebImage(strUrl), defaultResId, resId);
    }

    public void setImageUrl(String strUrl, boolean isForceDownload, Integer defaultResId) {
        loadImage(new WebImage(strUrl, isForceDownload), defaultResId, defaultResId);
    }

    public void setImage(ImageSource source) {
        loadImage(source, null, null);
    }

    public void setImage(ImageSource source, Integer resId) {
        loadImage(source, resId, resId);
    }

    /**
     * A cache hit does not cancel an earlier task, but that task's result is then dropped because
     * imageSource no longer matches its source.
     */
    private void loadImage(ImageSource source, Integer currentResId, Integer defaultResId) {

        imageSource = source;
        source.setSampleSize(orientation);

        // false permits only a cache lookup; for WebImage, downloading happens in the task, whose
        // getBitmap passes true.
        Bitmap bitmap = source.loadBitmap(getContext(), false);

        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
        else {

            if (defaultResId != null) {
                setImageResource(defaultResId);
            }
            if (task != null) {
                task.cancel();
                task = null;
            }

            task = new SmartImageTask(getContext(), source);
            task.setHandler(new MyHandler(imageSource, currentResId));
            executor.execute(task);
        }
    }

    public void setPackageImage(String url) {
        PackageImage source = new PackageImage(url);
        setImage(source, ResourceHelper.getDrawableId(getContext(), ""));
    }

    public void clearImage() {

        setImageBitmap(null);

        // Only the source of the most recent task can be evicted; a WebImage drops its cache entry
        // through recycleAsync.
        if (task != null) {
            ImageSource source = task.getSource();
            if (source instanceof WebImage) {
                WebImage image = (WebImage) source;
                image.evictFromCache();
            }
        }
    }

    @Override
    public void onBitmapChanged(BitmapSource source) {

        Drawable drawable = source.getDrawable();

        if (drawable != null) {
            setImageDrawable(drawable);
            return;
        }

        Bitmap bitmap = source.getBitmap();

        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }

        // A positive source height is used as a drawable resource id; otherwise the image is
        // cleared.
        int resId = source.getHeight();
        if (resId > 0) {
            setImageResource(resId);
            return;
        }

        setImageDrawable(null);
    }

}
