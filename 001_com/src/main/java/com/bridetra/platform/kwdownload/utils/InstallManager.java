/*
 * Answers whether a package is being installed by checking for its name as a key in a map held by
 * one lazily created shared instance.
 */
package com.bridetra.platform.kwdownload.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallManager {
	
    private static InstallManager mInstance;

    private Map<String, Object> mRunningInstallTaskMap;
	
	public static InstallManager getInstance() {
		if (mInstance == null) {
			synchronized (InstallManager.class) {
				mInstance = new InstallManager();
			}
		}

		return mInstance;
	}

    private InstallManager() {
        // A concurrency level of 1 sizes the map for one updating thread, while reads do not lock.
        mRunningInstallTaskMap = new ConcurrentHashMap<String, Object>(16, 0.9f, 1);
    }
	
	public boolean isAppInstalling(String pkgName) {
		return mRunningInstallTaskMap.containsKey(pkgName);
	}
}
