/*
 * Caches decoded bitmaps by URL in two tiers: a map of weak references in memory, and image files
 * in a directory chosen at construction. Every key goes through toFileName, so a URL's memory key
 * and its disk file name are the same string. fetchBitmap checks memory first, then decodes the
 * file on the calling thread, rotates it to the requested orientation and puts the result back in
 * memory. putBitmap stores in memory at once and writes the file later on the shared executor.
 * rotateBitmap and recycleAsync recycle bitmaps, so callers must not keep using a bitmap that went
 * through them.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.platformsdk.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 缓存{@link Bitmap}对象
 * 
 */
public class WebImageCache {

    /** 内存缓存 **/
    private ConcurrentHashMap<String, Reference<Bitmap>> memoryCache;

    /** 文件缓存SD卡路径 **/
    private static final String CACHE_SUBDIR = "/web_image_cache/";

    /**
     * Directory that holds the cached files: a subfolder of external storage when it is mounted,
     * otherwise the app's cache directory.
     */
    private File cacheDir;

    /** 缓存文件路径 **/
    private String cachePath;

    /** 缓存目录是否可用 **/
    private boolean diskCacheReady = false;

    /** 线程池 **/
    private ExecutorService executor;

    /** 大于该值的缓存文件在读取时休眠一个周期 **/
    private static final int SIZE_THRESHOLD = 20 * 1024;

    /**
     * 
     * 构造方法，初始化内存缓存和缓存目录<br>
     * 如果有SD卡，缓存路径为sdcard/com.baidu.plaformsdk/web_image_cache/<br>
     * 如果没有SD卡，缓存路径为/data/data/packagename/cache/
     * 
     * @param context 需要缓存的Bitmap的上下文，通常为Activity对象
     */
    public WebImageCache(Context context) {
        // Values are weak references, so the garbage collector can empty an entry whenever nothing
        // else holds the bitmap, and readers must treat a cleared reference as a miss.
        this.memoryCache = new ConcurrentHashMap<String, Reference<Bitmap>>();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir, "com.baidu.plaformsdk" + CACHE_SUBDIR);
        } else {
            cacheDir = context.getCacheDir();
        }

        // mkdirs can fail, for example on read-only storage; the outcome is checked below through
        // exists() rather than through its return value.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // When the directory could not be created, disk reads and writes are skipped entirely and
        // cachePath stays null.
        diskCacheReady = cacheDir.exists();
        if (diskCacheReady) {
            cachePath = cacheDir.getAbsolutePath();
        }

        executor = ThreadUtils.getExecutor();

        init(context);

        // 40 on a screen close to 320x480 in either orientation, 80 otherwise.
        this.capacity = isSmallScreen(context) ? 40 : 80;
    }

    /**
     * 是否是分辨率约为320x480的手机<br>
     * 
     * @param context 上下文
     * @return true为是，否则false
     */
    private static boolean isSmallScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        // True when the display is about 320x480 in portrait or landscape; with the tolerance of
        // 20, 480x320 and 460x340 match, while 540x960 does not.
        if (isWithinRange(height, 320) && isWithinRange(width, 480) || isWithinRange(height, 480)
                && isWithinRange(width, 320)) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive check: for base 320 it accepts 300 through 340.
     */
    private static boolean isWithinRange(int num, int base) {
        int range = 20;
        return num >= base - range && num <= base + range;
    }

    /**
     * 初始化扩展点，目前为空
     * 
     * @param context 上下文
     */
    private void init(Context context) {
    }

    /**
     * 
     * 通过url获取缓存的位图对象<br>
     * 可从内存和文件中获取
     * 
     * @param url 位图的文件名
     * @param orientation 方向
     * @return 返回对应url的位图对象
     */
    public Bitmap getBitmap(String url, final int orientation) {
        return fetchBitmap(url, true, orientation);
    }

    /**
     * 
     * 通过url和是否从内存中获取缓存的位图对象<br>
     * 如果flag为false则只从内存中获取，否则可以从内存和文件中获取
     * 
     * @param url 位图的文件名
     * @param flag false时只从内存中获取
     * @param orientation 方向
     * @return 返回对应url的位图对象
     */
    public Bitmap fetchBitmap(String url, boolean flag, final int orientation) {
        // A memory hit is returned as it was cached; the orientation argument is applied only to
        // bitmaps freshly decoded from disk.
        Bitmap bitmap = getFromMemory(url);
        // With flag false this is a memory-only lookup that never reads the disk or sleeps.
        if (!flag) {
            return bitmap;
        }

        if (bitmap == null) {
            try {
                // Runs on the caller's thread and can sleep 100 ms for large files before
                // decoding.
                bitmap = loadFromDisk(url);
            } catch (OutOfMemoryError e) {
                // 内存不足时清理内存缓存
                clearMemory();
                // After an out-of-memory error the whole memory tier is dropped and bitmap stays
                // null, so rotateBitmap below returns null and nothing is cached.
                System.gc();
            }
            // rotateBitmap may recycle the decoded bitmap and return a new one or null, so only
            // its return value is used from here on.
            bitmap = rotateBitmap(bitmap, orientation);
            if (bitmap != null) {
                putMemory(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 将图片以url为键同时放在内存缓存中和文件中
     * 
     * @param url 键
     * @param bitmap 缓存位图
     */
    public void putBitmap(String url, Bitmap bitmap) {
        // The memory entry is visible immediately, but the file is written later on the executor,
        // so a disk lookup right after this call may not find it yet.
        putMemory(url, bitmap);
        saveToDisk(url, bitmap);
    }

    /**
     * 通过url移除缓存的位图
     * 
     * @param url 键
     */
    public void removeBitmap(String url) {
        if (url == null) {
            return;
        }
        // Keys are stored in their transformed form, so removal must go through toFileName just as
        // insertion does.
        memoryCache.remove(toFileName(url));
        File f = new File(cachePath, toFileName(url));
        if (f != null && f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 将缓存在内存和文件中的位图都删除
     */
    public void clearAll() {
        memoryCache.clear();

        File cache = new File(cachePath);
        if (cache.exists() && cache.isDirectory()) {
            File[] files = cache.listFiles();

            // listFiles returns null on an I/O error; the memory tier has already been cleared by
            // then.
            if (files == null) {
                return;
            }

            // Only plain files one level deep are deleted; subdirectories and the directory itself
            // are kept.
            for (File f : files) {
                if (f != null && f.exists() && f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 
     * 将位图以url命名放入内存缓存中
     * 
     * @param url 键
     * @param bitmap 缓存位图
     */
    private void putMemory(String url, Bitmap bitmap) {
        // Replaces any earlier entry for the same URL; the map holds only a weak reference, so the
        // caller's own reference is what keeps the bitmap alive.
        memoryCache.put(toFileName(url), new WeakReference<Bitmap>(bitmap));
    }

    /**
     * 
     * 将位图以url命名作为文件名放入文件缓存中
     * 
     * @param url 键
     * @param bitmap 缓存位图
     */
    private void saveToDisk(final String url, final Bitmap bitmap) {
        executor.execute(new Runnable() {

            public void run() {
                // The bitmap may have been recycled between scheduling and running, for example by
                // recycleAsync or rotateBitmap, in which case nothing is written.
                if (bitmap.isRecycled()) {
                    return;
                }

                if (diskCacheReady) {
                    BufferedOutputStream ostream = null;
                    try {
                        ostream = new BufferedOutputStream(new FileOutputStream(new File(cachePath, toFileName(url))),
                                2 * 1024);

                        // 按照url的后缀种类进行设置
                        if (url.endsWith(".jpg")) {
                            // The format follows the original URL, not the file name: a URL ending
                            // in ".jpg" is saved as JPEG at quality 100, any other as PNG, where
                            // the quality value has no effect.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ostream != null) {
                                // Flushing before close pushes the 2 KB buffer into the file; an
                                // IOException while closing is ignored.
                                ostream.flush();
                                ostream.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 通过url在内存中获取位图对象
     * 
     * @param url 键
     * @return 位图对象
     */
    private Bitmap getFromMemory(String url) {
        Bitmap bitmap = null;
        String filename = toFileName(url);
        // A cleared reference is removed from the map here, so stale entries do not pile up.
        Reference<Bitmap> softRef = memoryCache.get(filename);

        if (softRef != null) {
            bitmap = softRef.get();
            if (bitmap == null) {
                memoryCache.remove(filename);
            }
        }
        return bitmap;
    }

    /**
     * 通过url在文件中获取位图对象
     * 
     * @param url 键
     * @return 位图对象
     */
    private Bitmap loadFromDisk(String url) {
        Bitmap bitmap = null;
        if (diskCacheReady) {
            String filepath = buildFilePath(url);
            File bmpFile = new File(filepath);
            if (bmpFile.exists()) {
                // 大于20KB的缓存文件在读取时休眠一个周期
                if (bmpFile.length() > SIZE_THRESHOLD) {
                    try {
                        // Files over SIZE_THRESHOLD (20480 bytes) hold the calling thread for 100
                        // ms before decoding: a 30 KB file waits, a 15 KB file does not. An
                        // interrupt is logged and the decode still proceeds.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // decodeFile returns null when the file cannot be decoded, which fetchBitmap
                // treats as a miss.
                bitmap = BitmapFactory.decodeFile(filepath);
            }
        }
        return bitmap;
    }

    /**
     * 通过url构建文件路径
     * 
     * @param url 键
     * @return 文件路径
     */
    private String buildFilePath(String url) {
        // Same name toFileName produces, joined to the cache directory, so it matches the path
        // saveToDisk writes.
        return cachePath + "/" + toFileName(url);
    }

    /**
     * 将图片String类型转换为文件名
     * 
     * @param url 键
     * @return 文件名
     */
    private String toFileName(String url) {
        if (url == null) {
            throw new RuntimeException("Null url passed in");
        }
        return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }

    /**
     * 旋转Bitmap对象
     * 
     * @param bitmap 位图
     * @param orientation 方向，取值为Configuration.ORIENTATION*
     * @return 旋转后的位图；无需旋转时为原位图，内存不足时为null
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // Null in gives null out, which lets fetchBitmap pass a failed disk load straight through.
        if (bitmap == null) {
            return bitmap;
        }
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Returned unchanged when square, when orientation is undefined, or when the long side
        // already matches the requested orientation.
        if (w == h) {
            return bitmap;
        }
        if (w > h && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return bitmap;
        } else if (w < h && orientation == Configuration.ORIENTATION_PORTRAIT) {
            return bitmap;
        }

        // Every other case rotates by 90 degrees, so a 200x100 bitmap requested in portrait
        // becomes 100x200; orientation values other than landscape and portrait also land here.
        Matrix m = new Matrix();
        m.reset();
        m.setRotate(90);
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时返回null
        }
        // The source is recycled even when createBitmap failed, so on out of memory the caller
        // gets null and the input is no longer usable.
        bitmap.recycle();
        return bitmap2;
    }

    /**
     * 回收内存
     * 
     * @param url 键
     */
    public void recycleAsync(final String url) {
        // Runs later on the shared executor; once it has run, the bitmap cached for this URL is
        // recycled and must no longer be drawn by anyone still holding it.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                recycleFromMemory(url);
            }
        });
    }

    /**
     * 将位图从内存缓存中移除并回收<br>
     * 
     * @param url 键
     */
    private void recycleFromMemory(String url) {
        String filename = toFileName(url);
        // remove hands back the old reference, so lookup and eviction are a single map operation.
        Reference<Bitmap> softRef = memoryCache.remove(filename);

        if (softRef != null) {
            Bitmap bitmap = softRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Set to 40 or 80 by the constructor and lowered by clearMemory.
     */
    private int capacity;

    /** 清理内存 **/
    public void clearMemory() {
        // 设置存储容量为当前缓存的图片数减一
        capacity = memoryCache.size() - 1;
        // With 10 cached entries capacity becomes 9; with an empty map it becomes -1. Clearing
        // only drops the references; the bitmaps are not recycled here.
        memoryCache.clear();
    }

}
