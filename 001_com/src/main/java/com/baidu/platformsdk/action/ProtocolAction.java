/*
 * Adapts a single protocol request and its callback to the action flow. A pre-step failure is
 * reported to the callback with the code, the description and null data. On success or skip,
 * execute sends the request asynchronously to the same callback.
 */
package com.baidu.platformsdk.action;

import android.content.Context;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.AntiAddictionLogTag;
import com.baidu.platformsdk.protocol.ProtocolClient;

public class ProtocolAction<T> extends ActionDispatcher {

    private ICallback<T> callback;

    private AntiAddictionLogTag<T> request;

    /**
     * Set only in execute, on the main thread, and cleared by cancel.
     */
    private ProtocolClient protocolTask;

    public ProtocolAction(Context context, AntiAddictionLogTag<T> request, ICallback<T> callback) {
        super(context);
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected final void onPreActionFail(Context context, int errorCode, String errorDesc) {
        if (callback != null) {
            callback.onCallback(errorCode, errorDesc, null);
        }
    }

    @Override
    protected final void onPreActionSuccess(Context context) {
        // nothing todo 派发器执行时会执行execute函数
    }

    @Override
    protected final void execute(Context context) {
        // A new client is created for each execute. Its result goes straight to the stored
        // callback.
        protocolTask = ProtocolClient.newInstance();
        protocolTask.executeAsync(request, callback);
    }

    @Override
    public final void cancel() {
        if (protocolTask != null) {
            protocolTask.cancel();
            // Clearing the field makes a second cancel do nothing.
            protocolTask = null;
        }
    }
}
