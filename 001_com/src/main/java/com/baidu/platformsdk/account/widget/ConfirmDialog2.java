/*
 * Builds a confirmation dialog that cannot be cancelled with the back key. It shows a title, a
 * message whose phone numbers become links, and one optional button. The setters only store
 * fields, and onInflateView is the only place that reads them into the views. Values set after it
 * runs are therefore not applied. onScreenOrientationChanged sets the window width from the screen
 * size and orientation.
 */
package com.baidu.platformsdk.account.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.DisplayUtils;
import com.baidu.platformsdk.widget.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {

    private float titleSize;

    private String title;

    private String content;

    private String confirmText;

    private View.OnClickListener confirmListener;

    private TextView titleView;

    private TextView contentView;

    private TextView confirmButton;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceHelper.getLayoutId(context, "bdp_dialog_sure"), null);

        titleView = (TextView) view.findViewById(ResourceHelper.getId(context, "txtTitle"));
        contentView = (TextView) view.findViewById(ResourceHelper.getId(context, "txtContent"));
        confirmButton = (TextView) view.findViewById(ResourceHelper.getId(context, "btnA"));

        // A null or empty title leaves whatever text the layout already gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            // The auto-link mask is set before the text so that phone numbers in the content are
            // turned into links when the text is applied.
            contentView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            contentView.setText(content);
        }

        // The button text, listener and visibility are only applied when both the text and the
        // listener were given. Otherwise the button keeps its visibility from the layout.
        if (!TextUtils.isEmpty(confirmText) && confirmListener != null) {
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(confirmListener);
            confirmButton.setVisibility(View.VISIBLE);
        }

        // Makes the dialog non-cancelable, so the back key does not dismiss it.
        setCancelable(false);

        return view;
    }

    @Override
    public void onScreenOrientationChanged() {
        // Portrait uses the screen width and landscape the screen height, each minus 25dp on both
        // sides. For example, a 1080px-wide portrait screen at density 3 has 75px of padding, so
        // the width is 1080 - 150 = 930px. Any other orientation value leaves the width at 0.
        int orientation = DisplayUtils.getScreenOrientation(context);
        int paddingPx = DisplayUtils.dipToPx(context, 25);
        int widthPx = 0;

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            widthPx = DisplayUtils.getScreenWidth(context) - 2 * paddingPx;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            widthPx = DisplayUtils.getScreenHeight(context) - 2 * paddingPx;
        }

        getWindow().setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title, float size) {
        this.title = title;
        this.titleSize = size;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns this so calls can be chained. setTitle and setContent return nothing.
     */
    public ConfirmDialog2 setConfirmButton(String text, View.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;

        return this;
    }
}
