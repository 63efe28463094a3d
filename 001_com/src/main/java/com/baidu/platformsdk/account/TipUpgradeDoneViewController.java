/*
 * Shows a notice view with a title, a body text and one OK button, and reports taps on the button
 * to an optional listener. The caller passes the title and body to the constructor and may set the
 * button text and listener afterwards. The framework must call onCreateView, which finds the three
 * text views, before onInitView, which fills them.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class TipUpgradeDoneViewController extends ViewController {
    /**
     * 确认按钮点击接口
     */
    public interface OnOkClickListener {
        public void onClick();

    }

    private OnOkClickListener onOkClickListener;

    private String title;
    private String content;
    private String ok;

    private TextView txtTitle;
    private TextView txtContent;
    private TextView txtOk;

    public TipUpgradeDoneViewController(ViewControllerManager viewControllerManager,
                                        String title, String content) {
        super(viewControllerManager);

        this.title = title;
        if (!TextUtils.isEmpty(content)) {
            // The two characters backslash and n become a real line break, so the plain text a\nb
            // shows as two lines; null or empty content leaves the field null, and the body then
            // shows no text.
            this.content = content.replace("\\n", "\n");
        }
    }

    public void setOkButtonText(String text) {
        this.ok = text;
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(activity,
                        "bdp_view_controller_account_tip_upgrade_done"), null);
        txtTitle = (TextView) v.findViewById(ResourceHelper.getId(activity,
                "txtTitle"));
        txtContent = (TextView) v.findViewById(ResourceHelper.getId(activity,
                "txtContent"));
        txtOk = (TextView) v.findViewById(ResourceHelper.getId(activity,
                "txtOk"));

        return v;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        txtTitle.setText(title);
        txtContent.setText(content);
        // A null or empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(ok)) {
            txtOk.setText(ok);
        }
        txtOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set before or after the view is
                // built; with none set, a tap does nothing.
                if (onOkClickListener != null) {
                    onOkClickListener.onClick();
                }
            }
        });
        super.onInitView(activity, rootView);
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.onOkClickListener = listener;
    }
}
