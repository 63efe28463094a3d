/*
 * Lets pay-flow code on any thread show or hide a loading indicator and deliver a result, with the
 * subclass hooks run on the main thread. Each public method calls its hook directly when it is
 * already on the main looper. Otherwise it packs the arguments into a Message for a Handler bound
 * to the main looper. Subclasses must implement onCallback and may override the two loading hooks,
 * which do nothing by default.
 */
package com.baidu.platformsdk.pay.channel.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platformsdk.pay.result.PayResultStatus;

/**
 * 可以在非主线程立即触发操作在主线程执行的控制器类
 */
public abstract class MainThreadCallbackController<T> {
    private final static int MSG_SHOW_LOADING = 1;
    private final static int MSG_HIDE_LOADING = 2;
    private final static int MSG_CALLBACK = 3;

    /**
     * The Handler is bound to Looper.getMainLooper() rather than to the creating thread, so
     * instances can be built on any thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // An exception thrown by a hook is caught and printed, so it does not escape the main
            // thread's message loop.
            try {
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        onLoadingShow((String) msg.obj);
                        break;
                    case MSG_HIDE_LOADING:
                        onLoadingHide();
                        break;
                    case MSG_CALLBACK:
                        // Element 0 is the status and element 1 is the payload, in the order
                        // callback packs them; the cast to T is unchecked.
                        Object[] objs = (Object[]) msg.obj;
                        onCallback((PayResultStatus) objs[0], (T) objs[1]);
                        break;
                    default:
                        break;
                }

                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected void onLoadingShow(String text) {
    }

    protected void onLoadingHide() {
    }

    protected abstract void onCallback(PayResultStatus result, T obj);

    /**
     * 在任何线程立即触发主线程回调
     *
     * @param text
     */
    public void loadingShow(String text) {
        // On the main thread the hook runs synchronously; from any other thread it runs later,
        // after the messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onLoadingShow(text);
        } else {
            Message msg = new Message();
            msg.what = MSG_SHOW_LOADING;
            msg.obj = text;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * 在任何线程立即触发主线程回调
     */
    public void loadingHide() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onLoadingHide();
        } else {
            Message msg = new Message();
            msg.what = MSG_HIDE_LOADING;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * 在任何线程立即触发主线程回调
     *
     * @param result
     * @param obj
     */
    public void callback(PayResultStatus result, T obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCallback(result, obj);
        } else {
            Message msg = new Message();
            msg.what = MSG_CALLBACK;
            msg.obj = new Object[]{result, obj};
            mainHandler.sendMessage(msg);
        }
    }
}
