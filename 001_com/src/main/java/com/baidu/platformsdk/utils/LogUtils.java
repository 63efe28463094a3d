/*
 * Wraps android.util.Log behind several method names that reduce to debug, info, logWarning and
 * error. Each takes a tag string, or a class whose simple name becomes the tag. deleteSdLog
 * separately removes a leftover log file from the external storage.
 */
package com.baidu.platformsdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * The sdk's logger over {@link Log}.
 */
public class LogUtils {

    /**
     * Log file older sdk versions kept on the external storage; removed by {@link #deleteSdLog()}.
     */
    private static final String SD_LOG_FILE = "baidu/platformsdk/log.txt";

    protected LogUtils() {
    }

    /**
     * A null class falls back to the sdk's common tag.
     */
    private static String tagOf(Class<?> cls) {
        return cls == null ? "BaiduPlatformSDK" : cls.getSimpleName();
    }

    private static String text(String msg) {
        // A null message is logged as "null" rather than handed to Log, which needs a message.
        return msg == null ? "null" : msg;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, text(msg));
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void info(Class<?> cls, String msg) {
        info(tagOf(cls), msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logTag(Class<?> cls, String msg) {
        info(tagOf(cls), msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(Class<?> cls, String msg) {
        error(tagOf(cls), msg);
    }

    /**
     * Deletes the sdk log file on the external storage, if there is one.
     */
    public static void deleteSdLog() {
        try {
            // The path is resolved against the external storage root; the catch covers failures
            // such as a SecurityException when storage access is not granted.
            File file = new File(Environment.getExternalStorageDirectory(), SD_LOG_FILE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.w("BaiduPlatformSDK", "delete log file failed: " + e);
        }
    }
}
