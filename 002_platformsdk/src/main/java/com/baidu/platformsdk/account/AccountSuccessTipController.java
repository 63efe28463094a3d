/*
 * Shows a success notice with a title, account, tip and remark, and closes the hosting activity
 * when the user taps either close or OK. onCreateView inflates the layout and caches its child
 * views. onInitView attaches the close handlers. onResume then fills the four texts from the
 * Bundle passed to the controller. onResume must therefore run after onCreateView, because it
 * writes into the cached views.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.resource.ResourceHelper;

/**
 * 登录成功提示
 */
public class AccountSuccessTipController extends ViewController {

    /**
     * Bundle keys that onResume reads the four displayed strings from. A caller must put its
     * strings under exactly these keys, or the matching view shows no text.
     */
    public static final String KEY_TITLE = "bundle_key_title";
    public static final String KEY_ACCOUNT = "bundle_key_account";
    public static final String KEY_TIP = "bundle_key_tip";
    public static final String KEY_REMARK = "bundle_key_remark";

    private TextView titleView;
    private ImageView closeView;
    private TextView accountView;
    private TextView tipView;
    private TextView remarkView;
    private Button okButton;

    public AccountSuccessTipController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Layout and view ids are looked up by name at runtime through ResourceHelper, so these
        // names must match the resources shipped with the SDK.
        View view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(
                getContext(), "bdp_view_controller_account_success_tip"), null);
        titleView = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtTitle"));
        closeView = (ImageView) view.findViewById(ResourceHelper.getId(getContext(), "imgClose"));
        accountView = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtAccount"));
        tipView = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtTip"));
        remarkView = (TextView) view.findViewById(ResourceHelper.getId(getContext(), "txtRemark"));
        okButton = (Button) view.findViewById(ResourceHelper.getId(getContext(), "btnOk"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        // Close and OK behave the same: each finishes the activity directly, with no result and
        // without going back to a previous controller.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityFromController();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
        super.onInitView(activity, rootView);
    }

    @Override
    protected void onResume(boolean isActivityCreatedResume, Bundle data) {
        // Texts are filled only on the first resume after the activity is created, and only when
        // data was passed. Later resumes keep the texts already shown. A key missing from the
        // Bundle yields null, which TextView displays as empty text.
        if (isActivityCreatedResume && data != null) {
            titleView.setText(data.getString(KEY_TITLE));
            accountView.setText(data.getString(KEY_ACCOUNT));
            tipView.setText(data.getString(KEY_TIP));
            remarkView.setText(data.getString(KEY_REMARK));
        }
        // The base-class resume runs after the texts are set, whether or not data was present.
        super.onResume(isActivityCreatedResume, data);
    }
}
