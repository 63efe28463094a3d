/*
 * ImageSource that turns a URL into a bitmap through a cache shared by all instances and created
 * on the first loadBitmap call. loadBitmap asks the cache first. When downloading is allowed and
 * the cache misses, it downloads the image, passes it through WebImageCache.rotateBitmap with the
 * sample size, and stores the result. SmartImageView calls loadBitmap without download on its own
 * thread, and calls getBitmap, which allows download, from a background task.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

/**
 * 此类负责将图片URL转换为位图，并使用缓存
 */

public class WebImage implements ImageSource {

    private static final int CONNECT_TIMEOUT = 5000;

    private static final int READ_TIMEOUT = 10000;

    private String url;

    private boolean forceDownload = false;

    private int sampleSize;

    /**
     * Static, so every WebImage and getCachedBitmap share it; it is built from the context of the
     * first loadBitmap call.
     */
    private static WebImageCache cache;

    public WebImage(String url) {
        this.url = url;
        sampleSize = 0;
    }

    public WebImage(String url, boolean isForceDownload) {
        this.url = url;
        this.forceDownload = isForceDownload;
        sampleSize = 0;
    }

    @Override
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /**
     * Returns null until some loadBitmap call has created the cache.
     */
    public static Bitmap getCachedBitmap(String url, int sampleSize) {

        if (cache != null) {
            return cache.fetchBitmap(url, false, sampleSize);
        }

        return null;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return loadBitmap(context, true);
    }

    @Override
    public Bitmap loadBitmap(Context context, boolean allowDownload) {

        if (cache == null) {
            cache = new WebImageCache(context);
        }

        Bitmap bitmap = null;

        // A null url gives null without any cache or network access.
        if (url != null) {

            bitmap = cache.fetchBitmap(url, allowDownload, sampleSize);

            if (allowDownload && bitmap == null) {
                bitmap = WebImageCache.rotateBitmap(downloadBitmap(url), sampleSize);

                if (bitmap != null) {
                    cache.putBitmap(url, bitmap);
                }
            }
        }

        return bitmap;
    }

    private boolean isNetworkAllowed() {
        return true;
    }

    private Bitmap downloadBitmap(String url) {

        if (forceDownload == false && isNetworkAllowed() == false) {
            return null;
        }

        InputStream inputStream = null;
        Bitmap bmp = null;
        try {

            URLConnection urlconn = null;
            // Uses the system default proxy as an HTTP proxy when both host and port are set;
            // getDefaultPort returns -1 when no proxy is configured.
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if (proxyHost != null && proxyPort != -1) {
                InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
                urlconn = new URL(url).openConnection(proxy);
            }
            else {
                urlconn = new URL(url).openConnection();
            }

            // Connect timeout is 5000 times 3 = 15000 ms; reads time out after 10000 ms.
            urlconn.setConnectTimeout(CONNECT_TIMEOUT * 3);
            urlconn.setReadTimeout(READ_TIMEOUT);

            // Returns before the stream is opened if the worker thread was interrupted;
            // Thread.interrupted also clears the flag.
            if (Thread.interrupted()) {
                return null;
            }

            inputStream = urlconn.getInputStream();
            bmp = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
        } catch (Exception e) {
            bmp = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }
        }

        return bmp;
    }

    /**
     * Wraps the stream given to BitmapFactory so that skip advances the full count unless the
     * stream ends.
     */
    static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {

            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the underlying skip makes no progress, one byte is read to tell a stall
                // from end of stream. For skip(10) with in.skip giving 4 and then 0, the byte read
                // counts as 1 and the loop continues with 5 left.
                if (bytesSkipped == 0L) {
                    int b = read();

                    if (b < 0) {
                        break;
                    }
                    else {
                        bytesSkipped = 1;
                    }
                }

                totalBytesSkipped += bytesSkipped;
            }

            return totalBytesSkipped;
        }
    }

    /**
     * Asks the shared cache to recycle this url's entry; does nothing if no cache was ever
     * created.
     */
    public void evictFromCache() {
        if (cache != null) {
            cache.recycleAsync(url);
        }
    }

}
