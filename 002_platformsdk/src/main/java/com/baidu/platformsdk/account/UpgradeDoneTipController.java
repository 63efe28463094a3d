/*
 * Tip dialog shown after a visitor account is upgraded. It displays a title, a message and an
 * optionally relabelled OK button, and forwards the OK tap to a listener. The constructor and
 * setOkText store the texts, and onInitView applies them once onCreateView has cached the views.
 * The dialog does not close itself; the listener owns that decision.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 游客升级提示框
 */
public class UpgradeDoneTipController extends ViewController {

    private String title;
    private String content;
    private String okText;
    private OnOkListener okListener;

    private TextView titleView;
    private TextView contentView;
    private TextView okView;

    public UpgradeDoneTipController(ViewControllerManager viewControllerManager, String title,
                                    String content) {
        super(viewControllerManager);
        this.title = title;
        // Escaped "\\n" sequences become real newlines, so "done\\nthanks" renders on two lines.
        // Empty or null content leaves the message null.
        if (!TextUtils.isEmpty(content)) {
            this.content = content.replace("\\n", "\n");
        }
    }

    /**
     * The new label is read only in onInitView, so it must be set before the view is initialised
     * to take effect.
     */
    public void setOkText(String text) {
        okText = text;
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity, "bdp_view_controller_account_tip_upgrade_done"), null);
        titleView = (TextView) view.findViewById(ResourceHelper.getId(activity, "txtTitle"));
        contentView = (TextView) view.findViewById(ResourceHelper.getId(activity, "txtContent"));
        okView = (TextView) view.findViewById(ResourceHelper.getId(activity, "txtOk"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        titleView.setText(title);
        contentView.setText(content);
        // An empty or null okText keeps the button label defined in the layout.
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up when tapped, so a listener set late still works. With none set, OK
                // does nothing.
                if (okListener != null) {
                    okListener.onOk();
                }
            }
        });
        super.onInitView(activity, rootView);
    }

    public void setOkListener(OnOkListener okListener) {
        this.okListener = okListener;
    }

    public interface OnOkListener {
        public void onOk();
    }
}
