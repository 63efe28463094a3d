/*
 * Collects device identifiers and app version fields, reading each one on every call. Most methods
 * go through the SDK context held by DKPlatformInternal, so that context must be set first;
 * getCuid and getVersionName take their context as an argument. getUdid joins the Android id and
 * the IMEI and hashes them with MD5.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSDK;
import com.bridetra.platform.DKPlatformInternal;
import com.bridetra.platform.download.utils.DeviceUtil;
import com.bridetra.platform.kwdownload.utils.PackageUtil;

/**
 * Device and app fields of the request header, read through the game context that
 * DKPlatformInternal holds.
 */
public class PhoneHelper {

	private static Context getContext() {
		return DKPlatformInternal.getInstance().getSDKContext();
	}

	public static String getIMEI() {
		return DeviceUtil.getIMEI(getContext());
	}

	/**
	 * MD5 of the Android id and the IMEI.
	 */
	public static String getUdid() {
		// An empty Android id adds nothing, so the hash then comes from the IMEI text alone.
		String source = getAndroidId() + getIMEI();
		return Md5Tools.toMd5(source.getBytes(), false);
	}

	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A missing Android id becomes "" rather than null, so callers can concatenate it.
		return TextUtils.isEmpty(androidId) ? "" : androidId;
	}

	public static String getDeviceBrand() {
		return DeviceUtil.getPhoneBrand();
	}

	public static String getCuid(Context context) {
		return BDPlatformSDK.getInstance().getCuid(context);
	}

	public static String getAppVersionName() {
		return PackageUtil.getVersionName(getContext());
	}

	public static String getAppVersionCode() {
		return String.valueOf(PackageUtil.getVersionCode(getContext()));
	}

	/**
	 * Throws NameNotFoundException when pkg is not installed; the caller has to handle it.
	 */
	public static String getVersionName(Context context, String pkg)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
	}
}
