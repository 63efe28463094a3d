/*
 * Base for the pay-center dialogs. It builds the window with the SDK dialog style and a fullscreen
 * flag, asks the subclass for its content view on creation, and sizes the window each time it is
 * shown. Subclasses supply createContentView and isFixedWidth. They may also override onInitView,
 * which runs on the view before it becomes the window content.
 */
package com.baidu.platformsdk.pay.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;

/**
 * @Title: PayCenterDialog
 * @Package com.baidu.platformsdk.pay.controller
 * @Description: 支付中心Dialog
 */
public abstract class PayCenterDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected Handler handler;

    public PayCenterDialog(Context context) {
        super(context, ResourceHelper.getStyle(context, "bdp_dialog_style"));
        this.context = context;
        // Set in the constructor, before any content exists, so the flag is in place when the
        // window is first shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate once, on the first show, so subclass views are created then and
        // not in the constructor.
        initContentView();
    }

    private void initContentView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = createContentView(layoutInflater);
        onInitView(contentView);
        setContentView(contentView);
        getWindow().setBackgroundDrawable(context.getResources().getDrawable(ResourceHelper.getDrawable(context, "bdp_bg_white_round")));
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Back presses and outside touches cannot cancel the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract View createContentView(LayoutInflater layoutInflater);

    protected void onInitView(View contentView) {
    }

    protected abstract boolean isFixedWidth();

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show so that the window has been created, and it is reapplied on
        // every show.
        applyWindowSize();
    }

    /**
     * Portrait width is the screen width less 11 dp on each side, times 1.15: at 1080 px and 3x
     * density, (1080 - 66) * 1.15 = 1166 px. Landscape uses the screen height less both margins,
     * and any other orientation code leaves 0. A fixed-width subclass ignores this and gets 278
     * dp. Height always wraps the content, and the orientation code is returned.
     */
    public int applyWindowSize() {
        int orientation = DisplayUtils.getOrientation(context);
        int dialogMargin = DisplayUtils.dp2px(context, 11);
        int innerWidth = 0;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            innerWidth = (int) ((screenWidth - 2 * dialogMargin) * 1.15f);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            innerWidth = DisplayUtils.getScreenHeight(context) - 2 * dialogMargin;
        }
        if (isFixedWidth()) {
            getWindow().setLayout(DisplayUtils.dp2px(context, 278), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(innerWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return orientation;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
