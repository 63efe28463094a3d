/*
 * Static helpers that read device, storage, clipboard, display, network, locale and identity
 * details from Android system services for the download module. Each method reads fresh state from
 * the service it needs. Nothing is cached, and the class keeps no fields other than int constants.
 * getMaxMemory, isNetworkAvailable and isLauncherRunnig take their context from
 * AppUtil.getApplicationContext() rather than from an argument. Missing services, denied
 * permissions and SDK-level gaps usually come back as an empty string, "unknow", null or -1
 * instead of an exception.
 */
package com.bridetra.platform.download.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
/**
 * 描述：设备信息
 */
public class DeviceUtil {

	public static final int CLEAR_MEMORY_SUCCESS = 1025;
	public static final int CLEAR_MEMORY_ZERO = 1026;
	public static final int CLEAR_MEMORY_RESULT_TYPE_300 = 1027;
	public static final int CLEAR_MEMORY_RESULT_TYPE_100_300 = 1028;
	public static final int CLEAR_MEMORY_RESULT_TYPE_100 = 1029;

	/**
	 * True on API 9 and above, the level at which File.getUsableSpace is available to
	 * getUsableSpace(File).
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * 获取当前应用可以用的最大空间
	 */
	public static long getMaxMemory() {
		// Uses the application context from AppUtil, so the result does not depend on any
		// particular caller.
		Context context = AppUtil.getApplicationContext();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memorySize = manager.getMemoryClass();// 获取应用程序分配的内存 Mb
		// Returns the heap limit of this process in bytes, as reported by Runtime.maxMemory().
		long maxMemory = Runtime.getRuntime().maxMemory(); // 获取系统给应用程序分配的最大内存 b
		Formatter.formatFileSize(context, memorySize * 1024 * 1024);
		Formatter.formatFileSize(context, maxMemory);
		return maxMemory;
	}

	/**
	 * 获取sdcard容量
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long getUsableSpace() {
		// Keeps -1 when reading the primary external storage directory fails, so callers comparing
		// against a byte threshold treat failure as too little space.
		long size = -1;
		try {
			File sdcard = Environment.getExternalStorageDirectory()
					.getAbsoluteFile();
			// Gives the usable bytes of the primary external storage root.
			size = getUsableSpace(sdcard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			File sdcard = new File("/bridetra/sdk/download");
			getUsableSpace(sdcard);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@SuppressLint("NewApi")
	private static long getUsableSpace(File path) {
		try {
			// From API 9 the File API reports usable bytes directly. Older levels fall back to
			// StatFs.
			if (hasGingerbread()) {
				return path.getUsableSpace();
			}
			final StatFs stats = new StatFs(path.getPath());
			// Both factors are widened to long before multiplying, because an int product
			// overflows. For example, 4096-byte blocks times 1,000,000 free blocks is
			// 4,096,000,000, which is above Integer.MAX_VALUE.
			return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 复制文本到剪切版
	 *
	 * @param context
	 * @param text
	 */
	@SuppressLint("NewApi")
	public static void copyText(Context context, String text) {
		// Below API 11 only the android.text ClipboardManager exists. From API 11 the content
		// ClipboardManager is used with a plain-text ClipData labelled "text".
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb != null) {
				cmb.setText(text);
			}
		} else {
			android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb != null) {
				ClipData clip = ClipData.newPlainText("text", text);
				cmb.setPrimaryClip(clip);
			}
		}
	}

	@SuppressLint("NewApi")
	public static int[] getScreensize(Context context) {
		int[] size = new int[2];
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (Build.VERSION.SDK_INT >= 13) {
			Point pt = new Point();
			wm.getDefaultDisplay().getSize(pt);
			size[0] = pt.x;
			size[1] = pt.y;
		} else {
			Display display = wm.getDefaultDisplay();
			size[0] = display.getWidth();
			size[1] = display.getHeight();
		}
		return size;
	}

	/**
	 * 获取屏幕密度
	 *
	 * @param context
	 */
	@SuppressLint("NewApi")
	public static float getScreenDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Returns scaledDensity, which is the display density multiplied by the user's font-size
		// scale.
		return metrics.scaledDensity;
	}

	/**
	 * 获取手机品牌
	 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 获取手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 获取运营商
	 */
	public static String getNetworkOperator(Context context) {
		// Stays null when no TelephonyManager is available.
		String netOperatorName = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm) {
			netOperatorName = tm.getNetworkOperatorName();
		}
		return netOperatorName;
	}

	/**
	 * 获取MAC地址
	 */

	public static String getMACAddress(Context context) {
		// Returns "" when READ_PHONE_STATE is denied (checkSelfPermission returns -1), and null if
		// reading the Wi-Fi info throws.
		String result = "";
		WifiManager wifiManager;
		WifiInfo wifiInfo;
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				== -1) {
			return "";
		}
		try {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
			result = wifiInfo.getMacAddress();
			// When the Wi-Fi service reports the fixed value 02:00:00:00:00:00, the hardware
			// address is read from the wlan0 interface instead.
			if (result.equals("02:00:00:00:00:00")) {
				result = getMacAddr();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Formats the wlan0 hardware address as colon-separated upper-case hex pairs, e.g.
	 * "A1:B2:C3:D4:E5:F6". It returns "" when the interface has no address, and 02:00:00:00:00:00
	 * when wlan0 is absent or enumeration throws.
	 */
	private static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					// Drops the trailing colon left by the "%02X:" pattern.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * 获取操作系统版本
	 */
	public static String getOsVersion(Context context) {
		// Produces the release name and API level joined by an underscore, e.g. "9_28". The
		// context argument is not read.
		return Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
	}

	/**
	 * 获取时区
	 */
	public static String getTimeZone(Context context) {
		String timeZone = "";
		Calendar cal = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		TimeZone tz = cal.getTimeZone();
		if (tz == null) {
			tz = TimeZone.getDefault();
		}
		// Joins the zone ID and its long display name, e.g. "Europe/Paris/Central European Time".
		// The display name's language follows the JVM default locale.
		timeZone = tz.getID() + "/" + tz.getDisplayName();
		return timeZone;
	}

	/**
	 * Despite the name, returns the zone's raw UTC offset in whole hours, without daylight saving.
	 */
	public static int getTimeZoneId(Context context) {
		String timeZone = "";
		Calendar cal = Calendar.getInstance(context.getResources()
				.getConfiguration().locale);
		TimeZone tz = cal.getTimeZone();
		if (tz == null) {
			tz = TimeZone.getDefault();
		}
		timeZone = tz.getID();
		int gmtOffset = tz.getRawOffset();
		// The integer division by 3,600,000 ms truncates toward zero. For example, +5:30
		// (19,800,000 ms) gives 5 and -3:30 gives -3.
		return gmtOffset / (60 * 60 * 1000);
	}

	/**
	 * 获取语言
	 *
	 * @param context
	 */
	public static String getLanguage(Context context) {
		// Gives the ISO language code of the configuration locale, e.g. "en".
		String language = context.getResources().getConfiguration().locale
				.getLanguage();
		if (language == null) {
			language = Locale.getDefault().getDisplayLanguage();
		}
		return language;
	}

	/**
	 * 获取包名
	 *
	 * @param context
	 */
	public static String getAppName(Context context) {
		// Returns this app's package name, read through its own PackageInfo.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.packageName;
	}

	/**
	 * 检查网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// The context argument is ignored, and the application context from AppUtil is checked
		// instead.
		Context c = AppUtil.getApplicationContext();
		return checkConnection(c);
	}

	/**
	 * 检查网络是否可用
	 *
	 * @param context
	 *            上下文
	 */
	private static boolean checkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean y = false;
		// The network counts as available while the active network is connected or still
		// connecting.
		if (info != null && info.isConnectedOrConnecting()) {
			manager.getAllNetworkInfo();
			y = true;
		}
		return y;
	}

	/**
	 * 获取当前活动网络类型
	 *
	 * @param context
	 */
	public static Integer getActiveNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager ==  null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnectedOrConnecting()) {
			return info.getType();
		}
		return null;
	}

	/**
	 * 获取内存
	 *
	 * @param context
	 */
	private static double getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Converts available system memory from bytes to megabytes. For example, 1,610,612,736
		// bytes gives 1536.0.
		return mi.availMem / (1024.0 * 1024);
	}

	/**
	 * 检查外部存储卡是否挂载
	 *
	 * @param context
	 */
	public static boolean checkStorageState(Context context) {
		String sdStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts. Read-only, removed or shared storage all return false.
		if (!android.os.Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			return false;
		}
		return true;
	}

	/**
	 * 获取桌面包名
	 *
	 * @param context
	 */
	private static String getLancherPackage(Context context) {
		// Resolves the default activity for ACTION_MAIN with CATEGORY_HOME, which returns the
		// current home-screen app's package.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = context.getPackageManager().resolveActivity(i, 0);
		if (res.activityInfo == null) {
			// should not happen. A home is always installed, isn't it?
			return "";
		}
		if (res.activityInfo.packageName.equals("android")) {
			// 有多个桌面程序存在，且未指定默认项时；任何一个桌面程序的 PKG_NAME 都不能匹配
			return "";
		} else {
			return res.activityInfo.packageName;
		}
	}

	/**
	 * 获取平台 sdk 版本号
	 */
	@SuppressWarnings("deprecation")
	public static int getSDKVersion() {
		int Version = 0;
		try {
			// Reads the numeric API level. If that throws, it parses the older string field, and
			// it stays 0 if both fail.
			Version = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			try {
				Version = Integer.parseInt(android.os.Build.VERSION.SDK);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return Version;
	}

	/**
	 * 判断是否是在launcher中运行
	 *
	 * @param context
	 */
	public static boolean isLauncherRunnig(Context context) {
		boolean b = true;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most two running tasks and inspects the second one (index 1). The method
		// returns false only when that task's top activity belongs to this app's package, and true
		// otherwise, including when fewer than two tasks are listed.
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(2);
		if (list != null && list.size() > 1) {
			ComponentName cName = list.get(1).topActivity;
			Context sContext = AppUtil.getApplicationContext();
			if (sContext.getPackageName().equals(cName.getPackageName())) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 获取版本名称
	 *
	 * @param context
	 */
	public static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		// Stays "" when the package cannot be found.
		String name = "";
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	public static void getDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Returns "" on API 29 and above, when READ_PHONE_STATE is not granted on API 23 and above, or
	 * when the device ID is null or empty.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = "";
		if(context!=null && Build.VERSION.SDK_INT<29){
			if (Build.VERSION.SDK_INT >= 23) {
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_GRANTED) {
					IMEI = mTelephonyMgr.getDeviceId();
				}
			} else {
				IMEI = mTelephonyMgr.getDeviceId();
			}
			if (TextUtils.isEmpty(IMEI)) {
				return "";
			} else {
				return IMEI;
			}
		}
		return "";
	}

	/**
	 * Returns "wifi", "2g", "3g", "4g" or "unknow". Wi-Fi is tested first, so a device with both
	 * Wi-Fi and mobile up reports "wifi".
	 */
	public static String getNetworkState(Context context) {
		if (context == null) {
			return "unknow";
		}

		String networkType = "unknow";
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = null;
		if (null == cManager) {
			return networkType;
		}
		mNetworkInfo = cManager.getActiveNetworkInfo();

		// With no active network, or one that is not available, the result stays "unknow".
		if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
			return networkType;
		} else {
			NetworkInfo cNetworkInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (null != cNetworkInfo) {

				NetworkInfo.State wifistate = cNetworkInfo.getState();

				if (null != wifistate) {

					// Connecting counts the same as connected here and on the mobile branch below.
					if (wifistate == NetworkInfo.State.CONNECTED
							|| wifistate == NetworkInfo.State.CONNECTING) {
						networkType = "wifi";
						return networkType;
					}
				}
			}

			cNetworkInfo = cManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (null != cNetworkInfo) {

				NetworkInfo.State state = cNetworkInfo.getState();

				String strSubTypeName = cNetworkInfo.getSubtypeName();

				if (null != state) {
					if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
						// The subtype is taken from the active network, not from the mobile
						// NetworkInfo fetched above.
						int networkTypeInt = mNetworkInfo.getSubtype();
						switch (networkTypeInt) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							networkType = "2g";
							return networkType;

						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							networkType = "3g";
							return networkType;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkType = "4g";
							return networkType;
						default:
							// Subtypes outside the listed cases fall back to the subtype name. For
							// example, a device reporting "WCDMA" under an unlisted code is
							// classed as "3g", and any other name leaves "unknow".
							if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
									|| strSubTypeName.equalsIgnoreCase("WCDMA")
									|| strSubTypeName
											.equalsIgnoreCase("CDMA2000")) {
								networkType = "3g";
								return networkType;
							}
						}
					}
				}
			}
		}
		return networkType;
	}

	/**
	 * 获取IMSI号，需要（READ_PHONE_STATE）权限
	 *
	 * @return String
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = "";
		if(context!=null && Build.VERSION.SDK_INT<29){
			if (Build.VERSION.SDK_INT >= 23) {
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_GRANTED) {
					IMSI = mTelephonyMgr.getSubscriberId();
				}
			} else {
				IMSI = mTelephonyMgr.getSubscriberId();
			}

			if (TextUtils.isEmpty(IMSI)) {
				return "";
			} else {
				return IMSI;
			}
		}
		return "";
	}

	public static String getProvidersName(Context context) {

		if (null == context)
			return "";

		String imsi = getIMSI(context);

		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。

		if (null == imsi) {
			return "";
		}
		String providersName = "";
		// Returns the first five digits only when they match one of the listed prefixes. For
		// example, "460011234567890" yields "46001", and any other IMSI, including "", yields "".
		if (imsi.startsWith("46000")) {

			providersName = "46000";

		} else if (imsi.startsWith("46002")) {

			providersName = "46002";

		} else if (imsi.startsWith("46001")) {

			providersName = "46001";

		} else if (imsi.startsWith("46003")) {

			providersName = "46003";

		} else if (imsi.startsWith("46011")) {
			providersName = "46011";
		} else {
			return "";
		}

		return providersName;
	}
}
