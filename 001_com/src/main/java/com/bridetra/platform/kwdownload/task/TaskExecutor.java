/*
 * Offers two static entry points. One is a cached pool that starts threads as needed and reuses
 * idle ones. The other is a main-looper Handler.
 */
package com.bridetra.platform.kwdownload.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download work on a shared thread pool, and posts results to the main thread.
 */
public class TaskExecutor {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

	public static void executeTask(Runnable task) {
		sExecutor.execute(task);
	}

	public static void runTaskOnUiThread(Runnable task) {
		// Posting defers the task even when the caller is already on the main thread.
		sUiHandler.post(task);
	}
}
