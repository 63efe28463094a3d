/*
 * Keeps the application context in a static field so download helpers can read strings and check
 * foreground state without being passed a Context. init must run before getString or
 * isAppForeground, or they fail on a null context.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;

import com.bridetra.platform.util.Utils;

/**
 * Holds the application context for the download helpers; DownloadTasks.onCreate sets it.
 */
public class AppUtil {

	private static Context sContext;

	public static void init(Context context) {
		// Only the application context is stored, so no activity passed in is kept alive.
		sContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return sContext;
	}

	public static String getString(int resId) {
		return sContext.getString(resId);
	}

	public static boolean isAppForeground() {
		return Utils.isAppOnForeground(sContext);
	}
}
