/*
 * Answers every install and version question through one lookup, getPackageInfo. That lookup turns
 * a null context, an empty package name or any failure into null, which the public methods read as
 * not installed or as version -1.
 */
package com.baidu.platformsdk.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 查询手机上第三方应用（玩刻、微信、QQ、微信支付插件）的安装情况
 */
public class AppInstallUtils {

	private static final String PACKAGE_WEIXIN = "com.tencent.mm";

	private static final String PACKAGE_QQ = "com.tencent.mobileqq";

	public static boolean isInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	/**
	 * @return 已安装应用的版本号，未安装返回 -1
	 */
	public static int getVersionCode(Context context, String packageName) {
		PackageInfo pi = getPackageInfo(context, packageName);
		return pi == null ? -1 : pi.versionCode;
	}

	public static boolean isWeixinInstalled(Context context) {
		return isInstalled(context, PACKAGE_WEIXIN);
	}

	public static boolean isQqInstalled(Context context) {
		return isInstalled(context, PACKAGE_QQ);
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			// Flags 0 asks only for basic package data. A package that is not installed throws,
			// and that is caught below.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}
}
