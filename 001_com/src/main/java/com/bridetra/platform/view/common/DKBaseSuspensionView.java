package com.bridetra.platform.view.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class DKBaseSuspensionView {
    protected static int resourceId = -1;
    protected static boolean isPopupWindowShow = false;
    /**
     * Static, so every instance shares one icon view, built from the application Context of the
     * first constructor's Context.
     */
    protected static ImageView ivSuspensionView = null;
    protected Handler handlerImageView = null;
    protected long durationMillis = 1500;
    protected long delayMillis = 4000;
    private static final String TAG = "DKBaseSuspensionView";
    // Resets the suspension icon image unless the popup window is showing
    protected Runnable runnable = new Runnable() {
        public void run() {
            if (!isPopupWindowShow && null != ivSuspensionView) {
                ivSuspensionView.setImageResource(resourceId);
            }
        }
    };

    public DKBaseSuspensionView(Context activity) {
        if (null == ivSuspensionView) {
            ivSuspensionView = new ImageView(activity.getApplicationContext());
        }

        if (null == handlerImageView) {
            // The no-argument Handler binds to the calling thread's Looper, so construct this on a
            // thread that has one, normally the UI thread.
            handlerImageView = new Handler();
        }
    }

    public DKBaseSuspensionView(Context activity, View view) {
        if (null == ivSuspensionView) {
            ivSuspensionView = new ImageView(activity.getApplicationContext());
        }

        if (null == handlerImageView) {
            handlerImageView = new Handler();
        }
    }
}
