/*
 * Base for bitmap sources whose size is fixed at construction. It holds one change listener, which
 * notifyBitmapChanged calls with this source; with no listener set, the call does nothing. Setting
 * a listener replaces any earlier one.
 */
package com.baidu.platformsdk.widget.smartimage;

/**
 * 此类负责在资源发生变化时，通知SmartImageView（或子类）
 */

public abstract class AbstractBitmapSource implements BitmapSource {

    private int width, height;

    private OnBitmapChangeListener listener;

    public AbstractBitmapSource(int w, int h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void notifyBitmapChanged() {
        if (listener != null) {
            listener.onBitmapChanged(this);
        }
    }

    @Override
    public void setOnBitmapChangeListener(OnBitmapChangeListener listener) {
        this.listener = listener;
    }

}
