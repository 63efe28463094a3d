/*
 * Keeps lookups for each APK file in one eagerly created instance and turns them into a display
 * name or an icon. The name comes from the file's ApplicationInfo label, read through its
 * Resources when there is a label resource and otherwise through the application's PackageManager.
 * If that yields nothing, the name falls back to the file name without its extension. The icon
 * follows the same Resources-then-PackageManager order. Both methods only read the maps, so a file
 * with no entries gets the file-name fallback or a null icon.
 */
package com.bridetra.platform.kwdownload.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:单例管理可安装的文件信息
 */
public class InstallableFileManager {

	private static InstallableFileManager ourInstance = new InstallableFileManager();

	public static InstallableFileManager getInstance() {
		return ourInstance;
	}

	private List<File> mInstallFileList = new ArrayList<File>();

	private Map<File, PackageInfo> mPackageInfoMap = new ConcurrentHashMap<File, PackageInfo>(
			16, 0.9f, 1);

	private Map<File, ApplicationInfo> mApplicationInfoMap = new ConcurrentHashMap<File, ApplicationInfo>(
			16, 0.9f, 1);

	private Map<File, Resources> mResourcesMap = new ConcurrentHashMap<File, Resources>(
			16, 0.9f, 1);

	private Map<File, File> mInstallFileMap = new ConcurrentHashMap<File, File>(
			16, 0.9f, 1);

	private InstallableFileManager() {

	}

	/**
	 * Splitting on "/" gives more than two pieces once there are two separators, so "a/b/c" gives
	 * 3 (true), "a/b" gives 2 (false), and "/a/b" gives 3 (true).
	 */
	private boolean hasMutilDir(String path) {
		if (!TextUtils.isEmpty(path)) {
			String[] arr = path.split("/");
			return arr != null && arr.length > 2 ? true : false;
		}

		return false;
	}

	public PackageInfo getApkPkgInfo(File file) {
		return mPackageInfoMap.get(file);
	}

	public String getApkFileAppName(File file) {
		String appName = "";
		ApplicationInfo info = mApplicationInfoMap.get(file);
		Resources res = mResourcesMap.get(file);
		if (info != null) {
			// A zero labelRes means there is no label resource, so the PackageManager path is used
			// instead.
			if (res != null && info.labelRes != 0) {
				appName = res.getText(info.labelRes).toString();
			} else {
				appName = info.loadLabel(DownloadServiceManager.getInstance()
						.getApplication().getPackageManager()).toString();
			}
		}

		if (TextUtils.isEmpty(appName)) {
			appName = FileUtil.getFileNameWithoutExtension(file
					.getAbsolutePath());
		}

		return appName;
	}

	/*
	 * 获取APK文件的图标
	 */
	public Drawable getApkFileDrawable(File file) {
		Drawable icon = null;
		ApplicationInfo info = mApplicationInfoMap.get(file);
		Resources res = mResourcesMap.get(file);
		if (info != null) {

			if (res != null) {
				icon = res.getDrawable(info.icon);
			}

			if (icon == null) {
				icon = info.loadIcon(DownloadServiceManager.getInstance()
						.getApplication().getPackageManager());
			}

		}
		return icon;
	}

}
