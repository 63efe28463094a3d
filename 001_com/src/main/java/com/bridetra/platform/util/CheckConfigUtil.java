/*
 * Gates the integration self-check logging. openLog reads the tag's loggability once into a static
 * flag, which checkSymbol and MyLogger consult. A property change after openLog has no effect
 * until openLog is called again.
 */
package com.bridetra.platform.util;

import android.util.Log;

/**
 * 接入自检：打开自检日志后，记录游戏设置过的接入项（例如悬浮窗回调）。
 * The check log is opened when the log tag "DKCheckConfig" is loggable at DEBUG
 * (adb shell setprop log.tag.DKCheckConfig DEBUG).
 */
public class CheckConfigUtil {

	public static final String TAG = "DKCheckConfig";

	private static boolean sLogOpen = false;

	public static void openLog() {
		sLogOpen = Log.isLoggable(TAG, Log.DEBUG);
	}

	public static boolean isLogOpen() {
		return sLogOpen;
	}

	/**
	 * Records that an integration item was set, for example
	 * ("DKSuspendWindowCallBack悬浮窗回调方法", "true").
	 */
	public static void checkSymbol(String label, String value) {
		if (sLogOpen) {
			Log.d(TAG, label + ": " + value);
		}
	}
}
