/*
 * Turns a large change in this layout's measured height into open or closed input-mode events.
 * onMeasure compares each height with the previous one and flips inputModeOpen when the change
 * exceeds 100 dp. It then queues a delayed message, and the main-looper handler forwards the flag
 * to the listener set through setListener.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.platformsdk.view.ScreenSizeObserver;
import com.baidu.platformsdk.utils.DisplayUtils;

public class ScreenSizeObRelativeLayout extends RelativeLayout implements ScreenSizeObserver {
    private int lastHeight;
    private Handler handler;

    public ScreenSizeObRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    public ScreenSizeObRelativeLayout(Context context) {
        super(context);
        initHandler(context);
    }

    private void initHandler(Context context) {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (listener != null) {
                    listener.onInputModeOpen(inputModeOpen);
                }
            }
        };
    }

    private boolean inputModeOpen = false;
    private OnPortraitInputSoftModeListener listener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (DisplayUtils.getOrientation(getContext()) != 0) {
            return;
        }
        int currentHeight = getMeasuredHeight();
        // A zero lastHeight, as on the first measure, only records the height as the baseline and
        // sends no event.
        if (lastHeight == 0) {
            lastHeight = currentHeight;
        } else if (lastHeight < currentHeight) {
            //关闭
            if (currentHeight - lastHeight > DisplayUtils.dpToPx(getContext(), 100.0F) && inputModeOpen) {
                inputModeOpen = false;
                // Dropping any pending message 0 before posting merges rapid flips into one
                // callback, sent 50 ms after the last flip.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 50);
            }
        } else if (lastHeight > currentHeight) {
            //打开
            if (lastHeight - currentHeight > DisplayUtils.dpToPx(getContext(), 100.0F) && !inputModeOpen) {
                // The flag check stops further shrinking measures from re-sending an event that
                // was already sent.
                inputModeOpen = true;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }
        lastHeight = currentHeight;
    }

    /**
     * Replaces any earlier listener. If the listener is null, queued events are dropped.
     */
    public void setListener(OnPortraitInputSoftModeListener listener) {
        this.listener = listener;
    }

    public interface OnPortraitInputSoftModeListener {   //注册接口
        void onInputModeOpen(boolean openMode);
    }
}
