/*
 * Keeps one process-wide recorder. Its init (or the alias start) stores the channel, app key and
 * version, and record and its aliases write each event with those three values as one debug line
 * under the "BDPlatformAction" tag. Events recorded before init show empty values.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Records user-action events (button clicks, flow steps) of the sdk screens. No statistics
 * service is configured in this build, so the events go to the log with the channel and version
 * given at init.
 */
public class ActionRecorder {

    private static final String TAG = "BDPlatformAction";

    private static ActionRecorder instance;

    private String channel = "";
    private String appKey = "";
    private String version = "";

    private ActionRecorder() {
    }

    /**
     * Created on the first call under the class lock, so concurrent callers get the same object;
     * the context is not used.
     */
    public static synchronized ActionRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ActionRecorder();
        }
        return instance;
    }

    public static ActionRecorder get(Context context) {
        return getInstance(context);
    }

    public void init(String channel, String appKey, String version) {
        // Nulls become "" so the log line never shows "null" for an unset value.
        this.channel = channel == null ? "" : channel;
        this.appKey = appKey == null ? "" : appKey;
        this.version = version == null ? "" : version;
    }

    public void start(String channel, String appKey, String version) {
        init(channel, appKey, version);
    }

    public void record(String event) {
        LogUtils.debug(TAG, "event=" + event + " channel=" + channel + " appKey=" + appKey + " version=" + version);
    }

    public void onEvent(String event) {
        record(event);
    }

    public void recordEvent(String event) {
        record(event);
    }

    public void recordAction(String event) {
        record(event);
    }

    public void trackPage(String page) {
        record(page);
    }
}
