/*
 * A lazily created singleton holding a thread-safe set of installed package names. onCreate loads
 * nothing itself; it returns a Runnable that, when run, replaces the set's contents with a fresh
 * list.
 */
package com.bridetra.platform.download.utils;

import com.bridetra.platform.kwdownload.utils.PackageUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The package names of the installed apps, loaded off the main thread when the download tasks
 * start (DownloadTasks.onCreate runs the Runnable that onCreate returns).
 */
public class AppCache {

	private static AppCache sInstance;

	private final Set<String> mInstalledPackages = Collections.synchronizedSet(new HashSet<String>());

	private AppCache() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized AppCache getInstance() {
		if (sInstance == null) {
			sInstance = new AppCache();
		}
		return sInstance;
	}

	public Runnable onCreate() {
		return new Runnable() {
			@Override
			public void run() {
				List<String> packages = PackageUtil.getAllInstalledAppPackageName(
						AppUtil.getApplicationContext());
				// A reader running between clear and addAll sees a partly filled set; a null
				// package list leaves the set empty.
				mInstalledPackages.clear();
				if (packages != null) {
					mInstalledPackages.addAll(packages);
				}
			}
		};
	}

	public Set<String> getInstalledPackages() {
		// Returns the live set, not a copy, so later refreshes show through. Iterating it must
		// happen inside a block synchronized on the set.
		return mInstalledPackages;
	}
}
