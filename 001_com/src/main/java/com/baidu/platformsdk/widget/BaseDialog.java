/*
 * Base for dialogs that build their content view lazily. onCreate runs on the first show: it drops
 * the title bar, asks the subclass for its view through onInflateView, and then calls
 * onScreenOrientationChanged so the window is sized once the content exists.
 */
package com.baidu.platformsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the sdk dialogs. The content view is inflated by the subclass when the dialog is first
 * created (on first show), so setters called after the constructor still reach the views.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * The context passed to the Dialog constructor, kept so subclasses can inflate layouts and
     * look up resources.
     */
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because the framework throws
        // if a window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onInflateView(LayoutInflater.from(context)));
        onScreenOrientationChanged();
    }

    protected abstract View onInflateView(LayoutInflater inflater);

    /**
     * Lets the dialog fit its window to the current screen orientation. Called once the content
     * view is set; owners call it again when the orientation changes.
     */
    public void onScreenOrientationChanged() {
    }

    /**
     * Dialogs that pass themselves as the click listener of their views override this.
     */
    @Override
    public void onClick(View v) {
    }
}
