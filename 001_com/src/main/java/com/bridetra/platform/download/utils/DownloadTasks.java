/*
 * Single entry point that starts the download module and hands game downloads to the download
 * service. getInstance creates the only instance on first call and runs onCreate. onCreate stores
 * the context in a static field, initialises AppUtil, and queues the app-cache start-up work and
 * an external-storage check on a shared cached thread pool. The storage check runs its slow part
 * on the pool and posts the low-space toast back through a Handler made on the thread that called
 * getInstance. Later calls reuse the stored context, both for starting downloads and for
 * instance().
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.bridetra.platform.kwdownload.DownloadServiceManager;
import com.bridetra.platform.kwdownload.bean.GameInfo;
import com.bridetra.platform.ui.DKDownloadManagerActivity;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTasks {

    public static DownloadTasks downloadTasks = null;
    /**
     * Static, set by onCreate, and shared with every caller of instance(). It is null until
     * getInstance has run once.
     */
    public static Context mContext;
    ExecutorService threadPool;

    private DownloadTasks(){}

    public void onCreate(Context context){
        mContext = context;
        AppUtil.init(mContext);
        executeRunnable(AppCache.getInstance().onCreate());
        executeRunnable(checkSdcard());
    }

    /**
     * Normalises the size text before storing it. "2048KB" gives 2048/1024 = 2.0, truncated to
     * "2M", and "1500KB" gives "1M". "15.3MB" only loses its last character, giving "15.3M", and
     * other text is kept as is. appid must parse as a long, or Long.parseLong throws
     * NumberFormatException.
     */
    private GameInfo getGameInfo(String cpPackageName,String name,String appid,String size,String downloadUrl,String logoUrl,String version){
        GameInfo gameInfo = new GameInfo();
        if (size.indexOf("KB") != -1) {
            float sizeFloat = Float.valueOf(size.substring(0, size.length() - 2));
            float sizeMb = sizeFloat/1024;
            int mbs = (int) (sizeMb+0);
            size = String.valueOf(mbs)+"M";
        }else if (size.indexOf("MB") != -1){
            size = size.substring(0, size.length() - 1);
        }
        gameInfo.setFileSizeStr(size);
        gameInfo.setDownloadUrl(downloadUrl);
        gameInfo.setPackageName(cpPackageName);
        gameInfo.setGameName(name);
        gameInfo.setGameId(Long.parseLong(appid));
        gameInfo.setIconUrl(logoUrl);
        gameInfo.setVersionName(version);
        return gameInfo;
    }

    public void startDownloadGame(String cpPackageName,String name,String appid,String size,String downloadUrl,String logoUrl,String version){
        GameInfo gameInfo = getGameInfo(cpPackageName,name,appid,size,downloadUrl,logoUrl,version);
        // Always uses the context stored at creation, not a caller-supplied one.
        DownloadServiceManager.getInstance().getDownloadService().startDownloadTask(mContext,gameInfo);
    }

    public void startDownloadManagerActivity(Context context){
        Intent intent = new Intent(context , DKDownloadManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The first call fixes the module's context. Later calls return the same instance and ignore
     * their argument.
     */
    public static DownloadTasks getInstance(Context context){
        if(null == downloadTasks){
            downloadTasks = new DownloadTasks();
            downloadTasks.onCreate(context);
        }
        return downloadTasks;
    }

    private Runnable checkSdcard() {
        final String sdStatus = Environment.getExternalStorageState();
        // Runs on the calling thread. When storage is not mounted it shows a toast at once and
        // returns null, which executeRunnable then skips.
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_sdcard_unmounted")));
            return null;
        } else {
            // This Handler binds to the calling thread's Looper, so the first getInstance call
            // must come from a thread that has one, such as the main thread.
            final Handler handler = new Handler();
            return new Runnable() {
                @Override
                public void run() {
                    final long usableSpace = DeviceUtil.getUsableSpace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The threshold is 20 MB, or 20,971,520 bytes. A -1 result from a
                            // failed space query is also below it, so failure shows the toast.
                            if (usableSpace < (20 * 1024 * 1024)) {
                                CustomToast.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "dk_sdcard_lack_space")));
                            }
                        }
                    });
                }
            };
        }
    }

    public static Context instance(){
        return mContext;
    }

    /**
     * Creates the cached pool on first use and ignores null runnables.
     */
    public void executeRunnable(Runnable runnable){
        if(null == threadPool){
            threadPool = Executors.newCachedThreadPool();
        }
        if(null != runnable){
            threadPool.execute(runnable);
        }
    }
}
