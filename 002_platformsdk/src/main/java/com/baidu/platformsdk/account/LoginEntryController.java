/*
 * First login screen, offering account login or guest login. The account button hands off to
 * LoginMethodController. The guest button runs AccountActions.guestLogin behind a loading
 * indicator: on success it finishes the activity with result code 0, otherwise it shows the
 * returned message as a toast. Views are found in onCreateView and listeners attached in
 * onInitView, so onInitView relies on those fields already being set. The switchedTo91 flag lets
 * onBackPressed restore the Baidu header before a back press is passed on.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.action.AccountActions;

public class LoginEntryController extends ViewController {

    private TextView titleText;
    private ImageView topIcon;
    private ImageView closeButton;
    private LinearLayout userLoginButton;
    private LinearLayout guestLoginButton;

    private BaiduLoginView loginTypeSelector;
    /**
     * True while the header shows the 91 or Bridetra title and icon; only showBaiduMode clears it.
     */
    private boolean switchedTo91;

    public LoginEntryController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "bdp_view_select_account_login"), null);
        titleText = (TextView) v.findViewById(ResourceUtils.getId(activity, "txtTitle"));
        topIcon = (ImageView) v.findViewById(ResourceUtils.getId(activity, "img_top"));
        closeButton = (ImageView) v.findViewById(ResourceUtils.getId(activity, "imgClose"));
        userLoginButton = (LinearLayout) v.findViewById(ResourceUtils.getId(activity, "btnUserLogin"));
        guestLoginButton = (LinearLayout) v.findViewById(ResourceUtils.getId(activity, "btnGuestLogin"));

        // Logs start_login each time the view is inflated.
        ActionRecorder.getInstance((Context) getActivity()).onEvent("start_login");

        return v;
    }

    @Override
    protected void onResume(boolean created, Bundle savedInstanceState) {
        // Runs the orientation handling only on the resume that follows creation, not on later
        // resumes.
        if (created) {
            onScreenOrientationChanged();
        }
    }

    @Override
    protected void onInitView(Activity activity, View v) {
        userLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRecorder.getInstance((Context) getActivity()).onEvent("start_login_account");
                // Opens the login-method screen through showNextWithoutStack, with no bundle.
                manager.showNextWithoutStack(new LoginMethodController(manager), null);
            }
        });
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionRecorder.getInstance((Context) getActivity()).onEvent("start_login_guest");
                // The loading status stays up until the guestLogin callback runs, which hides it
                // before handling either outcome.
                loadStatusShow(ResourceUtils.getStringId(getContext(), "bdp_dialog_loading_login"));
                AccountActions.guestLogin(getContext(), new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String data, Object result) {
                        loadStatusHide();
                        Context context = getContext();
                        // Code 0 is success: the activity result carries 0 and the
                        // bdp_passport_login string. Any other code shows data as a toast and
                        // leaves this screen open.
                        if (code == 0) {
                            ActionRecorder.getInstance((Context) getActivity()).onEvent("guest_set");
                            setFinishActivityCallbackResult(0, context.getString(ResourceUtils.getStringId(context, "bdp_passport_login")), null);
                        } else {
                            ToastUtils.show(getContext(), data);
                        }
                    }
                });
            }
        });

        // Only the Bridetra and 91 callbacks act, and they change just the header. The phone and
        // Baidu callbacks do nothing.
        loginTypeSelector = new BaiduLoginView(this, true);
        loginTypeSelector.setLoginTypeListener(new BaiduLoginView.LoginTypeListener() {

            @Override
            public void onPhoneLogin() {

            }

            @Override
            public void onDkLogin() {
                showBridetraMode();
            }

            @Override
            public void on91Login() {
                show91Mode();
            }

            @Override
            public void onBaiduLogin() {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records tag 96 before closing, the same tag LoginMethodController records on
                // close.
                TagRecorder.onTag(getContext(), Tag.create(96));
                finishActivityFromController();
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        // switchedTo91 is set by both 91 mode and Bridetra mode, so back from either restores the
        // Baidu header.
        if (switchedTo91) {
            showBaiduMode();
            return true;
        } else {
            // Returning false lets the caller handle back normally when the Baidu header is
            // already showing.
            return false;
        }
    }

    /**
     * Each mode method hides the soft keyboard, then sets the flag, title and top icon together.
     */
    private void showBaiduMode() {
        getViewControllerManager().hideSoftInput();
        switchedTo91 = false;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_baidu_long"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_icon_login_baidu"));
    }

    private void show91Mode() {
        getViewControllerManager().hideSoftInput();
        switchedTo91 = true;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_91"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_login_switch_91_nor"));
    }

    private void showBridetraMode() {
        getViewControllerManager().hideSoftInput();
        switchedTo91 = true;
        titleText.setText(ResourceUtils.getStringId(getContext(), "bdp_account_login_title_dk"));
        topIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "bdp_login_switch_bridetra_nor"));
    }
}
