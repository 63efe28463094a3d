/*
 * Hands network work to TaskExecutor's shared pool, so requests and download work use the same
 * threads.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.kwdownload.task.TaskExecutor;

/**
 * Runs network requests off the calling thread, on the SDK's shared thread pool.
 */
public class ThreadHelper {

    public static void execute(Runnable runnable) {
        TaskExecutor.executeTask(runnable);
    }
}
