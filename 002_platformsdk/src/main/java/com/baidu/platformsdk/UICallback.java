/*
 * Wraps an ICallback so the delegate runs on the main thread whatever thread reports the result.
 */
package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

public class UICallback<T> implements ICallback<T> {

    private ICallback<T> delegate;

    /**
     * Wrap a ICallback to UICallback, for ensuring callback in main thread.
     */
    public static <T> UICallback<T> wrap(ICallback<T> callback) {
        return new UICallback<T>(callback);
    }

    public UICallback(ICallback<T> callback) {
        this.delegate = callback;
    }

    @Override
    public void onCallback(int nResultCode, String resultDesc, T data) {
        // A null delegate makes every call a no-op.
        if (this.delegate == null)
            return;

        // Off the main thread the call is posted to the main Looper and runs later; on it the
        // delegate runs at once, synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postToMainThread(nResultCode, resultDesc, data);
        } else {
            try {
                delegate.onCallback(nResultCode, resultDesc, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void postToMainThread(final int nResultCode, final String resultDesc, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the delegate are printed and swallowed here, so they do not
                // escape into the main loop.
                try {
                    delegate.onCallback(nResultCode, resultDesc, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
