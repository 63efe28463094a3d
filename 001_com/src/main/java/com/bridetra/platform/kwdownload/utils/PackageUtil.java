/*
 * Wraps Android PackageManager queries and intents for the apps a download flow handles. It lists
 * non-system packages, launches, uninstalls and installs apps, and reads version data. It also
 * maps a package's install state, together with its entries in the download service's list, to an
 * integer code. APK files on disk are read either through getPackageArchiveInfo or by reflecting
 * into hidden framework classes, which yields an ApplicationInfo and a Resources used for the
 * label and icon. Every method is static; the only outside state read is the download service held
 * by the DownloadServiceManager singleton.
 */
package com.bridetra.platform.kwdownload.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.platformsdk.utils.LogUtils;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	/**
	 * GET_UNINSTALLED_PACKAGES asks the manager to also return packages that were uninstalled but
	 * kept their data, so such entries can appear in the result.
	 */
	public static List<String> getAllInstalledAppPackageName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<String> pkgNameList = new ArrayList<String>();
		List<ApplicationInfo> apps = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo info : apps) {
			// Masking flags with FLAG_SYSTEM gives either 0 or the positive bit value, so this
			// test keeps only apps without the system flag.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				pkgNameList.add(info.packageName);
			}
		}
		return pkgNameList;
	}

	/**
	 * Opens the system uninstall screen through a "package:" URI. NEW_TASK lets ctx be a
	 * non-Activity context such as a service or the application.
	 */
	public static void startUninstall(Context ctx, String packName) {
		Uri packageURI = Uri.parse("package:" + packName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		uninstallIntent.setData(packageURI);
		ctx.startActivity(uninstallIntent);
	}

	/**
	 * Any exception, for example FileProvider rejecting the path, is printed and swallowed, so the
	 * caller gets no sign that the installer never opened.
	 */
	public static void installApk(Context context, String filePath,
			DownloadRecord record) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".bdgame.fileprovider", new File(filePath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
            	intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.android.package-archive");
			}
            context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if startActivity returns. A package with no launch intent yields null from
	 * getLaunchIntentForPackage, and the exception that follows is caught, giving false.
	 */
	public static boolean startApp(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent startIntent = packageManager
					.getLaunchIntentForPackage(packageName);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getVersionCode(Context context) {
		return getAppVersionCode(context, context.getPackageName());
	}

	/**
	 * Returns -1 for an empty name or any lookup failure, such as a package that is not installed.
	 * The check methods then compare a server code against -1, so a server code of 0 or more
	 * counts as newer.
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return -1;
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String getVersionName(Context context) {
		return getAppVersionName(context, context.getPackageName());
	}

	/**
	 * Mirrors getAppVersionCode but yields "" instead of -1 on an empty name or failure.
	 */
	public static String getAppVersionName(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return "";
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * An archive counts as valid when it parses to a non-null PackageInfo; a missing file and a
	 * parse error both give false.
	 */
	public static boolean isApkValid(Context context, File apkFile) {
		return queryPackageInfo(context, apkFile) != null ? true : false;
	}

	/**
	 * True only if the installed package exposes at least one MAIN/LAUNCHER activity. A missing
	 * package throws NameNotFoundException inside the try, which leads to false.
	 */
	public static boolean isAPPCanLaunch(Context context, String paramString) {
		PackageManager localPackageManager = context.getPackageManager();
		try {
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(paramString, 0);
			Intent localIntent = new Intent("android.intent.action.MAIN", null);
			localIntent.addCategory("android.intent.category.LAUNCHER");
			localIntent.setPackage(localPackageInfo.packageName);
			List<?> localList = localPackageManager.queryIntentActivities(localIntent, 0);
			if (localList != null && localList.size() > 0)
				return true;
		} catch (Exception localException) {
		}
		return false;
	}

	/**
	 * A null context or an empty name returns null before the manager is touched. Only
	 * NameNotFoundException is caught here; other exceptions reach the caller.
	 */
	public static PackageInfo queryPackageInfo(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName))
			return null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return packageInfo;
	}

	/**
	 * Reads the archive's metadata without installing it; GET_ACTIVITIES also fills the activities
	 * array. The result is null when the file is absent, parsing yields null or anything throws.
	 */
	public static PackageInfo queryPackageInfo(Context context, File apkFile) {
		if (!FileUtil.isFileExist(apkFile))
			return null;
		if (TextUtils.isEmpty(apkFile.getAbsolutePath()))
			return null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			return packageInfo != null ? packageInfo : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Starts at 7; an installed app gives 8, or 9 when serverVersionCode is above the installed
	 * code. Each record whose package name matches then overwrites the result by status: 3 gives
	 * 7, 2 gives 5, 4 gives 6, 0 gives 2 and 1 gives 4. Any other status leaves the result as it
	 * was. The whole list is scanned, so the last matching record wins. Example: installed code 10
	 * and server 12 with no record gives 9; the same with a status-2 record gives 5.
	 */
	public static int checkInstalled(Context context, String packageName, long serverVersionCode) {
		int result = 7;

		boolean hasApp = PackageUtil.isAppInstall(context, packageName);

		if (hasApp) {
			result = 8;
			LogUtils.info("download",  "checkInstalled : "+ packageName
					+"_"+serverVersionCode+"__"+isAppInstall(context,packageName));

			if (serverVersionCode > PackageUtil.getAppVersionCode(context, packageName)) {
				result = 9;
			}
		}

		DownloadService downloadService = DownloadServiceManager.getInstance().getDownloadService();
		// With no download service the list is skipped, and the code reflects install state only.
		if (downloadService != null) {
			List<DownloadRecord> list = downloadService.getDownloadList(null);
			for (int i = 0; i < list.size(); i++) {
				DownloadRecord downloadRecord = list.get(i);
				if (downloadRecord != null && downloadRecord.getPackageName().equals(packageName) && downloadRecord.getStatus() == 3) {
					result = 7;
				} else if (downloadRecord != null && downloadRecord.getPackageName().equals(packageName) && downloadRecord.getStatus() != 3) {
					int status = downloadRecord.getStatus();
					if (status == 2) {
						result = 5;
					} else if (status == 4) {
						result = 6;
					} else if (status == 0) {
						result = 2;
					} else if (status == 1) {
						result = 4;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Reads the list first and install state after, so install state has the last word. The loop
	 * only ever assigns 7, the starting value, so the result is 8 when the app is installed and
	 * its code is not below the server's, and 7 otherwise. Example: installed 10 and server 10
	 * gives 8; server 11 gives 7.
	 */
	public static int checkInstalled_(Context context, String packageName,
			long serverVersionCode) {
		int result = 7;
		
		DownloadService downloadService = DownloadServiceManager
				.getInstance().getDownloadService();
		if (downloadService != null) {
			List<DownloadRecord> list = downloadService.getDownloadList(null);
			for (int i = 0; i < list.size(); i++) {
				DownloadRecord downloadRecord = list.get(i);
				if (downloadRecord != null
						&& downloadRecord.getPackageName().equals(packageName)
						&& downloadRecord.getStatus() == 3) {
					result = 7;
				} 
			}
		}

		boolean hasApp = PackageUtil.isAppInstall(context, packageName);
		if (hasApp) {
			result = 8;
			LogUtils.info("download",  "checkInstalled : "+ packageName
					+"_"+serverVersionCode+"__"+isAppInstall(context,packageName));
			if (serverVersionCode > PackageUtil.getAppVersionCode(context, packageName)) {
				result = 7;
			}
		}
		
		return result;
	}

	/**
	 * Returns 7 at the first record of this package with status 3. With no match or no service it
	 * returns the initial value, which is also 7.
	 */
	public static int checkCompleted(String packageName) {
		int result = 7;
		
		DownloadService downloadService = DownloadServiceManager
				.getInstance().getDownloadService();
		if (downloadService != null) {
			List<DownloadRecord> list = downloadService.getDownloadList(null);
			for (int i = 0; i < list.size(); i++) {
				DownloadRecord downloadRecord = list.get(i);
				if (downloadRecord != null
						&& downloadRecord.getPackageName().equals(packageName)
						&& downloadRecord.getStatus() == 3) {
					return 7;
				} 
			}
		}
		
		return result;
	}

	/**
	 * Uses its own scale: 3 when not installed, 4 when installed and not older than the server
	 * code, and 6 when the server code is higher. Any matching status-3 record resets the result
	 * to 3. Example: installed 5 and server 7 gives 6, or 3 if such a record exists.
	 */
	public static int checkInstalledForH5(Context context, String packageName, long serverVersionCode) {
		int result = 3;
		boolean hasApp = PackageUtil.isAppInstall(context, packageName);
		if (hasApp) {
			result = 4;
			if (serverVersionCode > PackageUtil.getAppVersionCode(context, packageName)) {
				result = 6;
			}
		}
		DownloadService downloadService = DownloadServiceManager.getInstance().getDownloadService();
		if (downloadService != null) {
			List<DownloadRecord> list = downloadService.getDownloadList(null);
			for (int i = 0; i < list.size(); i++) {
				DownloadRecord downloadRecord = list.get(i);
				if (downloadRecord != null
						&& downloadRecord.getPackageName().equals(packageName)
						&& downloadRecord.getStatus() == 3) {
					result = 3;
				}
			}
		}
		return result;
	}

	/**
	 * Delegates to queryPackageInfo; a null PackageManager or an empty name gives false without a
	 * lookup.
	 */
	public static boolean isAppInstall(Context context, String packageName) {
		if(context.getPackageManager() == null || TextUtils.isEmpty(packageName))
			return false;
		
		return PackageUtil.queryPackageInfo(context, packageName) != null ? true : false;
	}


	/**
	 * True only when the package is installed and its versionName equals the given string. When
	 * the package is installed, versionName must be non-null, or equals throws.
	 */
	public static boolean isAppInstall(Context context, String packageName
			, String versionName) {
		boolean result = false;
		String appVersionName = getAppVersionName(context, packageName);
		PackageInfo packageinfo = PackageUtil.queryPackageInfo(context, packageName);
		if(packageinfo != null){
			if(versionName.equals(appVersionName)){
				result = true;
				return result;
			}else{
				return result;
			}
		}else{
			return result;
		}
	}

	/**
	 * The label comes from the archive's own resources through labelRes. Returns "" if either
	 * helper fails or the manifest gives no label resource (labelRes 0).
	 */
	public static String getApkFileTitle(Context ctx, String apkFilePath) {
		ApplicationInfo info = getApkFileApplicationInfo(apkFilePath);
		Resources pRes = getApkFileResources(ctx, apkFilePath);
		if (pRes != null && info != null && info.labelRes != 0) {
			return pRes.getText(info.labelRes).toString();
		}
		return "";
	}

	/**
	 * Looks up info.icon in the archive's resources; returns null when either helper returns null.
	 */
	public static Drawable getApkFileIcon(Context ctx, String apkFilePath) {
		ApplicationInfo info = getApkFileApplicationInfo(apkFilePath);
		Resources pRes = getApkFileResources(ctx, apkFilePath);
		if (pRes != null && info != null) {
			return pRes.getDrawable(info.icon);
		}
		return null;
	}

	// Builds Resources for an APK file through the hidden AssetManager.addAssetPath
	public static Resources getApkFileResources(Context ctx, String apkFilePath) {
		Resources res = null;
		try {
			Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
			Constructor<?> assetMag = assetMagCls.getConstructor((Class<?>[]) null);
			Object[] argArray = {};
			Object assetMag2 = assetMag.newInstance((Object[]) argArray);
			Class<?>[] typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;

			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
			Object[] val = new Object[1];
			val[0] = apkFilePath;
			assetMag_addAssetPathMtd.invoke(assetMag2, val);
			Resources res2 = ctx.getResources();
			// Assigned before the reflective Resources constructor runs, so if that step throws,
			// the method returns ctx's own Resources rather than null.
			res = res2;
			typeArgs = new Class<?>[3];

			typeArgs[0] = assetMag2.getClass();
			typeArgs[1] = res2.getDisplayMetrics().getClass();
			typeArgs[2] = res2.getConfiguration().getClass();
			Constructor<Resources> resCtr = Resources.class.getConstructor(typeArgs);
			argArray = new Object[3];
			argArray[0] = assetMag2;
			argArray[1] = res2.getDisplayMetrics();
			argArray[2] = res2.getConfiguration();

			res = (Resources) resCtr.newInstance(argArray);
			return res;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return res;
	}

	// Parses an APK file with the hidden PackageParser to read its ApplicationInfo
	public static ApplicationInfo getApkFileApplicationInfo(String apkFilePath) {
		try {
			Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
			Constructor<?> pkgParserCt = null;

			// From KITKAT_WATCH the parser has a no-argument constructor and
			// parseMonolithicPackage(File, int). Older levels take the path in the constructor and
			// use parsePackage(File, String, DisplayMetrics, int). Each branch must match the
			// signature of that platform level, or the lookup throws and null is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				pkgParserCt = pkgParserCls.getConstructor();
			} else {
				Class<?>[] typeArgs = new Class[1];
				typeArgs[0] = String.class;
				pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			}
			Object[] valueArgs = { apkFilePath };

			Object pkgParser = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				pkgParser = pkgParserCt.newInstance();
			} else {
				pkgParser = pkgParserCt.newInstance(valueArgs);
			}

			// The metrics are passed only on the pre-KITKAT_WATCH path.
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			Object pkgParserPkg = null;
			Class<?>[] typeArgs = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				typeArgs = new Class[2];
				typeArgs[0] = File.class;
				typeArgs[1] = int.class;
			} else {
				typeArgs = new Class[4];
				typeArgs[0] = File.class;
				typeArgs[1] = String.class;
				typeArgs[2] = DisplayMetrics.class;
				typeArgs[3] = int.class;
			}
			Method pkgParser_parsePackageMtd = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parseMonolithicPackage", typeArgs);
			} else {
				pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				Object[] valueArgs2 = new Object[2];

				valueArgs2[0] = new File(apkFilePath);
				// Flags of 0 request a plain parse.
				valueArgs2[1] = 0;
				pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs2);
			} else {
				Object[] valueArgs2 = new Object[4];

				valueArgs2[0] = new File(apkFilePath);
				valueArgs2[1] = apkFilePath;
				valueArgs2[2] = metrics;
				valueArgs2[3] = 0;
				pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs2);
			}

			// Reads applicationInfo from the parsed package object. A missing class, method or
			// field, a parse failure or a null package all end in the empty catch and return null.
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");

			return (ApplicationInfo) appInfoFld.get(pkgParserPkg);
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The APK at this path is there and can be parsed (game update: a finished download).
	 */
	public static boolean isApkValid(Context context, String apkFilePath) {
		// An empty path short-circuits to false before any File is built.
		return !TextUtils.isEmpty(apkFilePath) && isApkValid(context, new File(apkFilePath));
	}

	public static void installApk(Context context, String filePath) {
		// Passes a null record; the three-argument form builds its intent from the path alone.
		installApk(context, filePath, null);
	}

	public static boolean isInstalled(Context context, String packageName) {
		// Alias for isAppInstall with the same null and empty-name handling.
		return isAppInstall(context, packageName);
	}

	public static boolean openApp(Context context, String packageName) {
		// Alias for startApp; returns false when the app has no launch intent or starting it
		// throws.
		return startApp(context, packageName);
	}

}
