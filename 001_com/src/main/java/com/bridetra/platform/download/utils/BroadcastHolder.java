/*
 * Registers, once per process, the receivers for package, storage and network changes on the
 * Application, so they live as long as the process. The synchronized singleton init makes repeated
 * calls from several entry points harmless.
 */
package com.bridetra.platform.download.utils;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bridetra.platform.download.broadcast.AppMonitorReceiver;
import com.bridetra.platform.download.broadcast.NetworkReceiver;

/**
 * Registers the download receivers at run time: package added/replaced/removed and media
 * mounted/unmounted (AppMonitorReceiver), and network changes (NetworkReceiver). Since Android 8
 * these broadcasts reach only receivers registered in code.
 */
public class BroadcastHolder {

	private static BroadcastHolder sInstance;

	private AppMonitorReceiver mAppMonitorReceiver;

	private NetworkReceiver mNetworkReceiver;

	private BroadcastHolder() {
	}

	public static synchronized BroadcastHolder getInstance() {
		if (sInstance == null) {
			sInstance = new BroadcastHolder();
		}
		return sInstance;
	}

	/**
	 * Registers the receivers once; later calls do nothing.
	 */
	public synchronized void init(Application application) {
		// A non-null monitor receiver marks that registration already happened.
		if (mAppMonitorReceiver != null) {
			return;
		}
		mAppMonitorReceiver = new AppMonitorReceiver();
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI. A filter with a data scheme matches only
		// intents whose data has that scheme, so package actions and media actions need separate
		// filters.
		packageFilter.addDataScheme("package");
		application.registerReceiver(mAppMonitorReceiver, packageFilter);

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media intents carry a "file:" URI of the mount point, so this second filter on the same
		// receiver uses that scheme.
		mediaFilter.addDataScheme("file");
		application.registerReceiver(mAppMonitorReceiver, mediaFilter);

		mNetworkReceiver = new NetworkReceiver();
		// Connectivity broadcasts have no data URI, so this filter sets no scheme.
		application.registerReceiver(mNetworkReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
