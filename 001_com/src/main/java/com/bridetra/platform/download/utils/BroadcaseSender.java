/*
 * Turns package intents into PackageMode values and hands them to every PackageHelper listener. It
 * can also re-send the raw intent as a local broadcast inside the app. One shared instance,
 * created on first getInstance, holds the application context.
 */
package com.bridetra.platform.download.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bridetra.platform.download.PackageMode;

/**
 * Passes package events on inside the app: the raw intent as a local broadcast, and package
 * status changes to the listeners registered with PackageHelper.
 */
public class BroadcaseSender {

	/**
	 * Status of an added package (the value AppManager reports for an added download app).
	 */
	public static final int STATUS_PACKAGE_ADDED = 4096;

	public static final int STATUS_PACKAGE_REMOVED = 8192;

	private static BroadcaseSender sInstance;

	private final Context mContext;

	private BroadcaseSender(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized BroadcaseSender getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BroadcaseSender(context);
		}
		return sInstance;
	}

	/**
	 * Re-sends the system intent as a local broadcast before the receiver handles it.
	 */
	public void sendPreBroadcast(Intent intent) {
		// The copy constructor gives local receivers their own Intent, separate from the system's.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(intent));
	}

	public void notifyPackageAdded(Intent intent) {
		notifyPackageStatusChanged(toPackageMode(intent, STATUS_PACKAGE_ADDED));
	}

	public void notifyPackageRemoved(Intent intent) {
		notifyPackageStatusChanged(toPackageMode(intent, STATUS_PACKAGE_REMOVED));
	}

	public void notifyPackageStatusChanged(PackageMode packageMode) {
		// Each listener runs on the caller's thread before this returns, and an exception from one
		// stops the rest.
		for (PackageHelper.PackageCallback callback : PackageHelper.getPackageListners()) {
			callback.onPackageStatusChanged(packageMode);
		}
	}

	private PackageMode toPackageMode(Intent intent, int status) {
		PackageMode mode = new PackageMode();
		if (intent.getData() != null) {
			// A data URI "package:com.example.game" gives "com.example.game". An intent without
			// data leaves the package name unset.
			mode.packageName = intent.getData().getSchemeSpecificPart();
		}
		mode.status = status;
		return mode;
	}
}
