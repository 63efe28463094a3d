/*
 * Static entry points that report installed package versions and forward pay, login and plugin
 * update requests. getBDPWXPayVersion gathers three version codes from PackageManager. pay, auth
 * and qqAuth delegate directly to their activity classes. updateApp installs an APK bundled in
 * assets when the requested plugin version is 1 or lower, and otherwise downloads it through
 * DownloadManager to the same save path.
 */
package com.baidu.platformsdk.wxpay.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.wxpay.AuthActivity;
import com.baidu.platformsdk.wxpay.BDPWXPayVersion;
import com.baidu.platformsdk.wxpay.IAuthCallback;
import com.baidu.platformsdk.wxpay.IPayCallback;
import com.baidu.platformsdk.wxpay.PayActivity;
import com.baidu.platformsdk.wxpay.QQAuthActivity;

public class PluginHandler {
	public static BDPWXPayVersion getBDPWXPayVersion(Context context){
		BDPWXPayVersion version = new BDPWXPayVersion();
		
		version.setWeiXinPlugInSDKVersion(getSdkVersion(context));
		version.setWeiXinPlugInVersion(getWeiXinPluginAppVersion(context));
		version.setWeiXinVersion(getWeiXinVersion(context));
		
		return version;
	}
	
	/**
	 * Returns 0 when the package is not installed.
	 */
	private static int getWeiXinPluginAppVersion(Context context) {
		int versionCode = 0;
		try {
			String packageName = "com.baidu.platformsdk.wxpay";
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		
		return versionCode;
	}
	
	/**
	 * Reads the same package as getWeiXinPluginAppVersion but reports 1 instead of 0 when it is
	 * missing, so this never returns 0.
	 */
	private static int getSdkVersion(Context context) {
		int versionCode = 0;
		try {
			String packageName = "com.baidu.platformsdk.wxpay";
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
		}
		
		if(versionCode == 0) {
			versionCode = 1;
		}
		
		return versionCode;
	}

	/**
	 * Version code of com.tencent.mm, or 0 when that package is absent.
	 */
	public static int getWeiXinVersion(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.tencent.mm", 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
		}

		return versionCode;
	}
	
	public static void pay(Activity context, String jsonObject, IPayCallback callback) {
		PayActivity.pay(context, jsonObject, callback);
	}
	
	public static void auth(Activity activity, String args, IAuthCallback callback) {
		AuthActivity.AuthLogin(activity, args, callback);
	}
	
	public static void qqAuth(Activity activity, String args, IAuthCallback callback) {
		QQAuthActivity.QQAuthLogin(activity, args, callback);
	}
	
	public static void updateApp(Context context, int pluginVer, String url, IPayCallback callback) {
		// For pluginVer 0 or 1 the bundled asset is tried first; if copying it fails, control
		// falls through to the download below.
		if(pluginVer <= 1) {
			String toFile = DownloadManager.getSavePath(context);
			if(ApkUtil.readAssets2SD(context, DownloadManager.FILENAME, toFile)) {
				ApkUtil.install(context, toFile);
				if(callback != null) {
					callback.onCallback(0, "installing local apk.");
				}
				// Returning here skips both the download and the action record.
				return;
			}
		}
		
		DownloadManager manager = new DownloadManager(context);
		manager.startDownload(url, callback);	
		// Recorded as soon as the download is started, since startDownload returns without waiting
		// for the task to finish.
		ActionRecorder.getInstance(context).record("pay_wechat_install_success");
	}
}
