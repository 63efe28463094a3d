/*
 * Loads one ImageSource's bitmap on a worker thread and posts the result, null included, as a
 * message to an OnCompleteHandler. That handler's handleMessage passes the bitmap to onComplete on
 * the handler's own thread. setHandler must be called before run, and cancel before delivery stops
 * the message from being sent. Nothing is delivered when the source is null.
 */
package com.baidu.platformsdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 异步处理一个WebImage的捕获
 */

public class SmartImageTask implements Runnable {

    /**
     * 完成时处理加载的图像的处理程序
     */
    public static class OnCompleteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            onComplete(bitmap);
        }

        public void onComplete(Bitmap bitmap) {

        }

    }

    private static final int WHAT_COMPLETE = 0;

    private boolean cancelled = false;

    private Context context;

    private ImageSource source;

    private OnCompleteHandler handler;

    public SmartImageTask(Context context, ImageSource source) {
        this.source = source;
        this.context = context;
    }

    @Override
    public void run() {

        if (source != null) {
            Bitmap bitmap = source.getBitmap(context);
            deliverResult(bitmap);
            // Drops the context after the single load so that the finished task no longer holds
            // it.
            context = null;
        }
    }

    public void setHandler(OnCompleteHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void deliverResult(Bitmap bitmap) {

        if (handler != null) {

            if (!cancelled) {
                Message msg = handler.obtainMessage(WHAT_COMPLETE, bitmap);
                handler.sendMessage(msg);
            }

        }
    }

    public ImageSource getSource() {
        return source;
    }

}
