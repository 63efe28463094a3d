/*
 * Shows a caller-supplied title and content and passes the OK tap to an optional listener; the
 * screen never closes or navigates by itself. The texts are fixed in the constructor and applied
 * in onInitView.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class TipBaiduLoginViewController extends ViewController {

    private String title;
    private String content;

    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtOk;

    public TipBaiduLoginViewController(ViewControllerManager vcm, String title, String content) {
        super(vcm);

        this.title = title;

        // Literal backslash-n pairs become real line breaks, so "a\\nb" shows as two lines. Null
        // or empty content leaves the field null, which shows as empty text.
        if (!TextUtils.isEmpty(content)) {
            this.content = content.replace("\\n", "\n");
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_tip_baidu_login"), null);

        txtTitle = (TextView) v.findViewById(ResourceHelper.getViewId(activity, "txtTitle"));
        txtContent = (TextView) v.findViewById(ResourceHelper.getViewId(activity, "txtContent"));
        txtOk = (TextView) v.findViewById(ResourceHelper.getViewId(activity, "txtOk"));

        return v;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // Title and content are applied when the view is set up, so values passed to the
        // constructor are the only ones shown.
        txtTitle.setText(title);
        txtContent.setText(content);

        txtOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the view exists; with
                // no listener set, tapping OK does nothing.
                if (onOkClickListener != null) {
                    onOkClickListener.onClick();
                }
            }
        });

        super.onInitView(activity, view);
    }

    private OnOkClickListener onOkClickListener;

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * Callback for the OK tap; the screen itself neither closes nor navigates, so the implementer
     * decides what happens next.
     */
    public static interface OnOkClickListener {
        public void onClick();
    }
}
