/*
 * Lazily created singleton that prepares a download folder on external storage, checks storage
 * state and free space, and looks up installed application labels. getInstance builds the
 * instance, whose constructor runs init, and refills a null context on every lookup. onDestroy
 * drops the static reference, so the next getInstance builds a new instance and runs init again.
 * checkDownloadSpace queries storage on a worker thread and sends message codes to a main-looper
 * handler, which turns each code into a CustomToast message.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.platform.download.mode.DownloadAppInfo;
import com.bridetra.platform.util.Constants;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.io.File;

public class AppManager {
    private static final String TAG = "AppMananager";
    private static AppManager INSTANCE;
    private Context context;
    /**
     * Message codes sent from the space-check thread to the handler below; each code maps to one
     * toast text.
     */
    static final int MEDIA_UN_MOUNTED = 300;
    static final int ERROR_INSUFFICIENT_SPACE = 301;

    /**
     * 原始下载路径
     **/
    private String defaultDownloadDest = null;
    /**
     * Mutable static shared by every caller, initialised from the APK MIME type constant.
     */
    public static String fileMimeType = Constants.APK_MIME_TYPE;
    public final static String DOWNLOAD_FOLDER = "/bridetra/sdk/download";

    @SuppressWarnings("unused")
    private int allUpdateGames;

    /**
     * Starts the given activity class.
     *
     * @param pkgContext
     *            context used to start the activity
     * @param cls
     *            activity class to start
     * @param bundle
     *            extras to pass, may be null
     */
    public static void startActivity(Context pkgContext, Class<?> cls, Bundle bundle) {
        // A null context or class makes the call a silent no-op.
        if (null != pkgContext && cls != null) {
            Intent i = new Intent();
            i.setClass(pkgContext, cls);
            if (null != bundle)
                i.putExtras(bundle);
            pkgContext.startActivity(i);
        }
    }

    /**
     * Releases the singleton instance.
     */
    public synchronized void onDestroy() {
        INSTANCE = null;
    }

    private AppManager(Context context) {
        // The context argument is ignored; the application context from AppUtil is stored instead.
        this.context = AppUtil.getApplicationContext();
        init();
    }

    public void init() {
        // Once set, the folder is never recomputed. It stays null while storage is not mounted, so
        // a later call to init can still set it.
        if (null == defaultDownloadDest) {
            // The literal "mounted" is the value of Environment.MEDIA_MOUNTED.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File sdDir = Environment.getExternalStorageDirectory();
                File xzDir = new File(sdDir.getAbsolutePath() + "/"
                        + DOWNLOAD_FOLDER);
                if (!xzDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    xzDir.mkdirs();
                }
                defaultDownloadDest = xzDir.getAbsolutePath();
            }

        }
    }

    public static synchronized AppManager getInstance(
            Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppManager(context);
        }
        // Covers an instance whose context became null after it was built.
        if (INSTANCE.context == null) {
            INSTANCE.context = AppUtil.getApplicationContext();
        }
        return INSTANCE;

    }

    @Deprecated
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MEDIA_UN_MOUNTED:
                    // Looks up the string resource by name at runtime instead of through a
                    // generated R id.
                    CustomToast.showToast(context.getString(ResourceUtil.getStringId(context,"dk_sdcard_unmounted")));
                    break;
                case ERROR_INSUFFICIENT_SPACE:
                    CustomToast.showToast(context.getString(ResourceUtil.getStringId(context,"dk_sdcard_lack_space")));
                    break;
            }
        }
    };

    private void checkDownloadSpace(final long minSize) {
        // Storage queries run off the caller's thread; results reach the UI only through handler
        // messages.
        new Thread() {
            public void run() {
                try {
                    String stage = Environment.getExternalStorageState();
                    if (!Environment.MEDIA_MOUNTED.equals(stage)) {
                        handler.sendEmptyMessage(MEDIA_UN_MOUNTED);
                    } else {
                        long minSpace = minSize;
                        long availableSpace = DeviceUtil.getUsableSpace();

                        // A minSize of zero or less skips the check. For example, minSize 100 with
                        // 40 usable sends ERROR_INSUFFICIENT_SPACE, while minSize 100 with 150
                        // usable sends nothing.
                        if (minSpace > 0 && availableSpace < minSpace) {
                            handler.sendEmptyMessage(ERROR_INSUFFICIENT_SPACE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so the thread ends without sending a
                    // message.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @SuppressWarnings("unused")
    private void notifyPackageAdded(DownloadAppInfo item) {
        // Forwards the item's identity fields to PackageHelper with a fixed status value of 4096
        // and fixed trailing arguments.
        PackageHelper.notifyPackageStatusChanged(item.getGameId(),
                item.getDownloadUrl(), item.getSaveDest(),
                item.getPackageName(), item.getName(), item.getVersion(),
                item.getVersionInt(), item.getDownloadId(),
                4096, null, 0L, -1L);
    }

    /**
     * Returns an empty string when the package is not installed or the lookup throws; the
     * exception is only printed.
     */
    public String getAppNameByPakageName(String pkgName){
        String appName = "";
        try {
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
}
