/*
 * Each getLogger call returns a new logger that holds only its tag. The gate is checked on every
 * call, so opening the check log later still turns on v, d and i for existing loggers.
 * String.valueOf prints a null message as "null" instead of failing.
 */
package com.bridetra.platform.util;

import android.util.Log;

/**
 * Tagged wrapper over android.util.Log. v, d and i print only in debug builds (Constants.DEBUG)
 * or when the check log is open; e always prints.
 */
public class MyLogger {

	private final String mTag;

	private MyLogger(String tag) {
		mTag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	private static boolean isOpen() {
		return Constants.DEBUG || CheckConfigUtil.isLogOpen();
	}

	public void v(String msg) {
		if (isOpen()) {
			Log.v(mTag, String.valueOf(msg));
		}
	}

	public void d(String msg) {
		if (isOpen()) {
			Log.d(mTag, String.valueOf(msg));
		}
	}

	public void i(String msg) {
		if (isOpen()) {
			Log.i(mTag, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		Log.e(mTag, String.valueOf(msg));
	}
}
