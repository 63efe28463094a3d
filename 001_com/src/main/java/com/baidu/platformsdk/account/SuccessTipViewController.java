/*
 * Shows a success tip whose title, account, tip and remark texts come from the Bundle, and records
 * a bind_end event when the view is set up. onCreateView inflates the layout and finds the views,
 * onInitView records the event and wires the close and OK buttons, and onResume fills the texts on
 * the first resume only. Both buttons finish the host activity instead of going back a screen.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;

import java.util.Hashtable;

/**
 * 成功状态提示页
 */
public class SuccessTipViewController extends ViewController {

    /**
     * Keys the caller uses in the Bundle; a missing key makes getString return null, which the
     * TextView shows as empty text.
     */
    public static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    public static final String BUNDLE_KEY_ACCOUNT = "bundle_key_account";
    public static final String BUNDLE_KEY_TIP = "bundle_key_tip";
    public static final String BUNDLE_KEY_REMARK = "bundle_key_remark";

    private TextView txtTitle;
    private ImageView imgClose;
    private TextView txtAccount;
    private TextView txtTip;
    private TextView txtRemark;
    private Button btnOk;

    public SuccessTipViewController(ViewControllerManager vcm) {
        super(vcm);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceHelper.getLayoutId(getContext(), "bdp_view_controller_account_success_tip"), null);

        txtTitle = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtTitle"));
        imgClose = (ImageView) v.findViewById(ResourceHelper.getViewId(getContext(), "imgClose"));
        txtAccount = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtAccount"));
        txtTip = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtTip"));
        txtRemark = (TextView) v.findViewById(ResourceHelper.getViewId(getContext(), "txtRemark"));
        btnOk = (Button) v.findViewById(ResourceHelper.getViewId(getContext(), "btnOk"));

        return v;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // 统计
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Recorded every time the view is initialised, to both the BI recorder and the action
        // recorder.
        params.put("actionname", "bind_end");
        BiRecorder.record("sdkvdetail", params);

        ActionRecorder.getInstance(getActivity()).record("bind_end");

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close and OK do the same thing: the whole activity is finished and no previous
                // screen is shown.
                finishActivityFromController();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        super.onInitView(activity, view);
    }

    @Override
    protected void onResume(boolean isFirst, Bundle bundle) {
        // Texts are set only on the first resume; later resumes keep them, and a null bundle
        // leaves the layout's default texts.
        if (isFirst) {
            if (bundle != null) {
                txtTitle.setText(bundle.getString(BUNDLE_KEY_TITLE));
                txtAccount.setText(bundle.getString(BUNDLE_KEY_ACCOUNT));
                txtTip.setText(bundle.getString(BUNDLE_KEY_TIP));
                txtRemark.setText(bundle.getString(BUNDLE_KEY_REMARK));
            }
        }

        super.onResume(isFirst, bundle);
    }
}
