/*
 * Package-status plumbing for downloads. Status changes are packed into a PackageMode and sent
 * through BroadcaseSender using the application context from AppUtil. A static set holds
 * PackageCallback observers that are added and removed under the class lock. A main-looper Handler
 * turns FILE_DELETED and PARSE_FILE_ERROR messages into resource-backed toasts. It also formats a
 * compact "@"-separated descriptor for downloaded apps and reads this app's version name.
 */
package com.bridetra.platform.download.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bridetra.platform.download.PackageMode;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint("UseSparseArrays")
public class PackageHelper {
	public static boolean DEBUG = false;
	public static String DEBUG_TAG = PackageHelper.class.getSimpleName();

    /**
     * 默认下载的apk文件放置的文件夹
     */
    private static String DEFAUL_TDOWNLOAD_DEST = null;

	public static void notifyPackageStatusChanged(PackageMode p) {

        BroadcaseSender.getInstance(AppUtil.getApplicationContext()).notifyPackageStatusChanged(p);
    }

    /**
     * Returns "" instead of throwing if the package lookup fails.
     */
    public static String getAppVersionName() {
        String vName = "";
        try {
            Context context = AppUtil.getApplicationContext();
            String pkgName = context.getPackageName();
            vName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
        return vName;
    }

	public interface PackageCallback {
		public void onPackageStatusChanged(PackageMode pkg);
	}

	/**
	 * A copy-on-write set, so iterating it never throws on concurrent change and adding the same
	 * callback twice keeps one entry.
	 */
	private final static CopyOnWriteArraySet<PackageCallback> listeners = new CopyOnWriteArraySet<PackageCallback>();

	/**
	 * Message codes for the handler below. REMOVE_OLD has no case there, so it falls to the no-op
	 * default.
	 */
	static final int FILE_DELETED = 10;
	static final int PARSE_FILE_ERROR = 11;
	static final int REMOVE_OLD = 12;

	/**
	 * Returns the shared set itself, so changes a caller makes affect every later reader.
	 */
	public static Set<PackageCallback> getPackageListners() {
		if (null != listeners) {
			Iterator<PackageCallback> it = listeners.iterator();
			while (it.hasNext()) {
                PackageCallback ll = it.next();
			}
		}
		return listeners;
	}

	public static synchronized void registerPackageStatusChangeObserver(
			PackageCallback listener) {

		try {
			// Null listeners are ignored.
			if (listener != null) {
				listeners.add(listener);
			}
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "[registerPackageStatusChangeObserver] Error", e);
			Log.e("fuck", "[registerPackageStatusChangeObserver] Error", e);
		}

		if (null != listeners) {
			for (PackageCallback lis : listeners) {

			}
		}
	}

	public static synchronized void unregisterPackageStatusChangeObserver(
			PackageCallback listener) {

		try {
			if (listeners != null) {
				listeners.remove(listener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the flat arguments onto a PackageMode: errorCode becomes reason and completeSize
	 * becomes currentSize. It then broadcasts the result through the single-argument overload.
	 */
	public static void notifyPackageStatusChanged(String gId,
			String downloadUrl, String downloadDest, String packageName,
			String packageTitle, String version, int versionCode, long downloadId,
			int status, Integer errorCode, Long completeSize,Long totalSize) {

        PackageMode downloadMode = new PackageMode();
        downloadMode.downloadId = downloadId;
        downloadMode.downloadUrl = downloadUrl;
        downloadMode.downloadDest = downloadDest;
        downloadMode.gameId = gId;
        downloadMode.packageName = packageName;
        downloadMode.reason = errorCode;
        downloadMode.status = status;
        downloadMode.title = packageTitle;
        downloadMode.version = version;
        downloadMode.versionCode = versionCode;
        downloadMode.currentSize = completeSize;
        downloadMode.totalSize = totalSize;
        notifyPackageStatusChanged(downloadMode);
    }

	/**
	 * 组装手游中心的下载应用的数据
	 *
	 * @param gid
	 *            游戏id
	 * @param pn
	 *            包名 *
	 * @param versionCode
	 *            平台版本号
	 * @param versionName
	 *            版本名
	 * @param apk
	 *            是否为apk文件，true or false
	 * @return 字符串结果
	 */
	public static String formDownloadAppData(String gid, String pn,
			int versionCode, String versionName, boolean apk) {

		StringBuffer sb = new StringBuffer();
		sb.append(gid);
		sb.append("@");
		sb.append(pn);
		sb.append("@");
		sb.append(versionCode);
		sb.append("@");
		sb.append(versionName);
		sb.append("@");
		sb.append(apk ? 1 : 0);

		return sb.toString();
	}

	private static void showToastOfLackOfSpace(){
		// Gives the current thread a Looper so a toast can be shown from a worker thread.
		// Looper.prepare throws if the thread already has one, and Looper.loop then blocks the
		// thread until that looper quits.
		Looper.prepare();
		CustomToast.showToast(AppUtil.getString(ResourceUtil.getStringId(DownloadTasks.instance(), "dk_sdcard_lack_space")));
		Looper.loop();
	}



	/**
	 * Bound to the main looper, so the toasts run on the UI thread whichever thread sent the
	 * message.
	 */
	static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_DELETED:
				Context context = AppUtil.getApplicationContext();
			    CustomToast.showToast(context.getString(ResourceUtil.getStringId(context, "dk_file_deleted")));
				break;
			case PARSE_FILE_ERROR:
				Context aContext = AppUtil.getApplicationContext();
                CustomToast.showToast(aContext.getString(ResourceUtil.getStringId(aContext, "dk_parse_file_error")));
                break;
			default:
				break;
            }
		}

	};

}
