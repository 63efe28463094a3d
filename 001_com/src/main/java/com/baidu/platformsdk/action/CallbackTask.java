package com.baidu.platformsdk.action;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.protocol.ProtocolClient;

import java.util.concurrent.Callable;

/**
 * Runs the callable on the shared protocol executor. The callback is invoked on that worker
 * thread, not the UI thread.
 */
public class CallbackTask<T> {

    private Callable<T> callable;

    private ICallback<T> callback;

    public CallbackTask(Callable<T> callable, ICallback<T> callback) {
        this.callable = callable;
        this.callback = callback;
    }

    public void start() {
        ProtocolClient.getDefaultExecutor().submit(new Runnable() {

            @Override
            public void run() {
                runTask();
            }
        });
    }

    private void runTask() {
        boolean delivered = false;
        try {
            T value = callable.call();

            if (callback == null) {
                return;
            }
            delivered = true;

            // A null result is reported as code Integer.MIN_VALUE with no message. An exception
            // from call() is reported with the same code; one from the callback is only printed.
            if (value == null) {
                callback.onCallback(Integer.MIN_VALUE, null, null);
            } else {
                callback.onCallback(0, "ok", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!delivered && callback != null) {
                callback.onCallback(Integer.MIN_VALUE, e.getMessage(), null);
            }
        }
    }
}
