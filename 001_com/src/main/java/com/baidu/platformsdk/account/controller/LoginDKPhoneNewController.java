/*
 * Builds the phone-number login screen from a layout resource and drives it: text and focus
 * listeners toggle the clear icons, and one shared onClick dispatches every click. A get-code
 * click goes through actionListener to sendVerifyCode, and a login click goes to login. Both
 * requests run through AccountActions, with a loading status shown on the owning ViewController
 * and hidden in the callback. A successful code request starts ResetVerifyCodeGettingHandler,
 * which disables the get-code button and counts its label down from 60. A successful login hands
 * result 0 to the ViewController, and the two switch links ask a LoginBaiduViewNewControllerFt
 * owner to change tabs.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.BiRecorder;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

import java.util.Hashtable;

/**
 * 类说明 ：独库登录界面
 */
public class LoginDKPhoneNewController implements OnClickListener {


    /**
     * Callbacks that a get-code click is routed through. initViews installs the only
     * implementation, in which actionVerifycode calls sendVerifyCode and the other two methods
     * have empty bodies.
     */
    public interface ActionListener {
        public void actionVerifycode(String phoneStr, String captcha);

        public void actionValid(String phoneStr, String verifyCodeStr);

        public void actionClose();
    }

    /**
     * Owning screen: it supplies the Context and Activity, shows and hides the loading status, and
     * receives the login result. The countdown handler is also built with it.
     */
    private ViewController viewController;

    private Context context;
    private View rootView;
    private ActionListener actionListener;

    private EditText phoneEdit;
    private ImageView phoneDelIcon;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeDelIcon;
    private Button getCodeButton;
    private Button regButton;
    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaImage;
    private ImageView captchaLoadingImage;
    private ImageView captchaDelIcon;
    private ImageView changeCaptchaImage;
    /**
     * Drives the 60-step countdown on getCodeButton; a new one is created each time initViews
     * runs.
     */
    private ResetVerifyCodeGettingHandler resetHandler;
    private TextView bridetraLoginText;
    //其他方式登录
    private TextView otherLoginText;

    private boolean loginFlag;

    /**
     * Builds the view at once, so rootView and every widget field are set when the constructor
     * returns. viewController must be non-null because initViews reads its Context immediately.
     */
    public LoginDKPhoneNewController(ViewController viewController, boolean loginFlag) {
        this.viewController = viewController;
        this.loginFlag = loginFlag;
        initViews();
    }

    /**
     * Widgets must all be looked up before bindListeners, which registers listeners on each of
     * them and calls updateLoginButton on regButton.
     */
    protected void initViews() {
        context = viewController.getContext();
        // The null parent means the inflated tree is not attached here; callers place the view
        // that getView returns.
        rootView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonelogin_dk_new"), null);
        phoneEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
        phoneDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPhoneDel"));
        verifyCodeEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        verifyCodeDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));
        getCodeButton = (Button) rootView
                .findViewById(ResourceHelper.getId(context, "btnGetVerifycode"));
        regButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnReg"));
        bridetraLoginText = (TextView) rootView.findViewById(ResourceHelper.getId(context, "tv_duku_login"));

        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linCaptcha"));
        captchaEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
        captchaDelIcon = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
        captchaLoadingImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaLoading"));
        changeCaptchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeCaptcha"));
        otherLoginText=(TextView)rootView.findViewById(ResourceHelper.getId(context, "tv_other_login"));

        bindListeners();
        resetHandler = new ResetVerifyCodeGettingHandler(viewController);
        // Only actionVerifycode has a body, and it forwards the phone and captcha text to
        // sendVerifyCode; actionValid and actionClose do nothing.
        actionListener = new ActionListener() {

            @Override
            public void actionVerifycode(String phoneStr, String captcha) {
                sendVerifyCode(phoneStr, captcha);
            }

            @Override
            public void actionValid(String phoneStr, String verifyCodeStr) {
            }

            @Override
            public void actionClose() {

            }
        };
    }

    private void bindListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tag 77 is recorded only on the edit where the clear icon goes from INVISIBLE to
                // VISIBLE. For example, typing "1" into an empty focused field records it, typing
                // "3" next does not, and clearing the field hides the icon so the next character
                // records it again.
                if (phoneEdit.isFocused() && s.length() > 0) {
                    if (phoneDelIcon.getVisibility() == View.INVISIBLE) {
                        // 计统代码:手机号(输入)
                        TagRecorder.onTag(context, TagCodes.getTag(77));
                    }

                    phoneDelIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the row, unlike the GONE used for the
                    // verify-code icon.
                    phoneDelIcon.setVisibility(View.INVISIBLE);
                }
                // Runs after every edit, but updateLoginButton enables the button whatever the
                // text, so empty fields are caught later in login.
                updateLoginButton();
            }
        });

        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus on a non-empty field shows the icon again, and losing focus
                // always hides it, so only the focused field shows its clear icon.
                if (hasFocus && phoneEdit.getText().length() > 0) {
                    phoneDelIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneDelIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeDelIcon.setVisibility(View.VISIBLE);
                } else {
                    // GONE collapses the icon's space when the field is empty or unfocused.
                    verifyCodeDelIcon.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeDelIcon.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeDelIcon.setVisibility(View.GONE);
                }
            }
        });
        // Every clickable widget shares onClick, which tells them apart by reference.
        phoneDelIcon.setOnClickListener(this);
        verifyCodeDelIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        verifyCodeDelIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        captchaDelIcon.setOnClickListener(this);
        changeCaptchaImage.setOnClickListener(this);
        bridetraLoginText.setOnClickListener(this);

        // Sets the login button's state before any text has been entered.
        updateLoginButton();
    }

    /**
     * Always enables regButton. Input checks happen in login and sendVerifyCode, not here.
     */
    private void updateLoginButton() {
        regButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // v is compared by identity against the widget fields, and the first matching branch
        // handles the click.
        if (v == phoneDelIcon) {
            phoneEdit.setText("");
        } else if (v == verifyCodeDelIcon) {
            verifyCodeEdit.setText("");
        } else if (v == getCodeButton) {
            // Logs the send action to BiRecorder under "sdkvdetail" before the request. The
            // ActionRecorder call is guarded against a missing Activity, and sendVerifyCode
            // records the same action again once the phone number is non-empty.
            Hashtable clogParamsDialog = new Hashtable();
            clogParamsDialog.put("actionname", "login_duokuphone_send");
            BiRecorder.record("sdkvdetail", clogParamsDialog);

            if (viewController != null && viewController.getActivity() != null) {
                ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_send");
            }
            // Both fields are read at click time. The call reaches sendVerifyCode through
            // actionListener.
            actionListener.actionVerifycode(phoneEdit.getEditableText().toString(), captchaEdit
                    .getEditableText().toString());
        } else if (v == regButton) {
            // Analytics are recorded on every click, even when login then rejects an empty field.
            Hashtable clogParamsDialog = new Hashtable();
            clogParamsDialog.put("actionname", "login_duokuphone_click");
            BiRecorder.record("sdkvdetail", clogParamsDialog);
            ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_click");
            login(phoneEdit.getEditableText().toString(),
                    verifyCodeEdit.getEditableText().toString());

        } else if (v == verifyCodeDelIcon) {
            verifyCodeEdit.setText("");
        } else if (v == getCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(captchaEdit.getEditableText())) {
                // 请输入图中的验证码
                ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (v == captchaDelIcon) {
            captchaEdit.setText("");
        } else if (v == changeCaptchaImage) {
            refreshCaptcha();
        } else if (v == bridetraLoginText) {
            // 计统代码:切换独库登录
            Hashtable clogParams = new Hashtable();
            clogParams.put("actionname", "switch_bridetra_click");
            BiRecorder.record("sdkvdetail", clogParams);
            ActionRecorder.getInstance(viewController.getActivity()).record("switch_bridetra_click");

            // Switching tabs needs the owner to be a LoginBaiduViewNewControllerFt; for any other
            // owner the click only records analytics.
            if (viewController instanceof com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt) {
                ((com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt) viewController).selectBrideTraLogin();
            }
        } else if (v == otherLoginText) {

            Hashtable clogParams = new Hashtable();
            clogParams.put("actionname", "switch_variety_click");
            BiRecorder.record("sdkvdetail", clogParams);
            ActionRecorder.getInstance(viewController.getActivity()).record("switch_variety_click");

            // Same pattern as the switch link above: analytics first, then a tab change only if
            // the owner has the right type.
            if (viewController != null && viewController instanceof com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt) {
                ((com.baidu.platformsdk.account.LoginBaiduViewNewControllerFt) viewController).selectToThirdpartyLogin();
            }
        }

    }

    /**
     * Checks only that the phone is non-empty, then shows a loading status and asks AccountActions
     * for a code. An empty phone shows a toast and sends no request.
     */
    private void sendVerifyCode(String phoneStr, final String captcha) {

        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_send");
        viewController.loadStatusShow(ResourceHelper.getStringId(context,
                "bdp_amazing_loading"));

        AccountActions.requestVerifyCode(viewController.getActivity(),phoneStr, "2",new ICallback<Void>() {
            @Override
            public void onCallback(int errorCode, String errorMsg, Void data) {
                // Hidden before branching, so the loading status is cleared on every reply,
                // including errors.
                viewController.loadStatusHide();
                // Code 0 starts the countdown silently. Code 113 also starts it but shows the
                // server message. Any other code only shows the message and leaves the button
                // enabled for a retry.
                if (errorCode == 0) {
                    startCountdown();
                }
                else if (errorCode == 113) {
                    startCountdown();
                    ToastUtils.showMessage(viewController.getContext(), errorMsg);
                } else {
                    // 显示错误信息
                    ToastUtils.showMessage(viewController.getContext(), errorMsg);
                }
            }
        });
    }

    /**
     * Rejects an empty phone first, then an empty code, each with its own toast and no request.
     * Only when both are present does it show the login loading status and call
     * AccountActions.loginByVerifyCode.
     */
    private void login(String phoneStr, String verifyCodeStr) {
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }

        if (TextUtils.isEmpty(verifyCodeStr)) {
            ToastUtils
                    .show(context, ResourceHelper.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }
        viewController.loadStatusShow(ResourceHelper.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));
        AccountActions.loginByVerifyCode(viewController.getContext(),phoneStr,verifyCodeStr,new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String errorMsg, Object data) {
                // Cleared first, so no outcome leaves the loading status on screen.
                viewController.loadStatusHide();
                // On success it records both the phone-specific and the general login events to
                // BiRecorder and ActionRecorder, then hands result 0 and the bdp_passport_login
                // text to the owner.
                if (errorCode == 0) {
                    // 计统代码:登录成功
                    Hashtable clogParamsDialog = new Hashtable();
                    clogParamsDialog.put("actionname", "login_duokuphone_success");
                    BiRecorder.record("sdkvdetail", clogParamsDialog);

                    Hashtable clogParams = new Hashtable();
                    clogParams.put("actionname", "login_success");
                    BiRecorder.record("sdkvdetail", clogParams);

                    ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_success");
                    ActionRecorder.getInstance(viewController.getActivity()).record("login_success");

                    // 登录成功通知
                    String passportLoginStr = viewController.getContext().getString(
                            ResourceHelper.getStringId(viewController.getContext(), "bdp_passport_login"));
                    viewController.setFinishActivityCallbackResult(0, passportLoginStr, null);
                } else if (errorCode == 95) {
                    AccountForbiddenProcessor.process(viewController.getActivity(), errorMsg,
                            new ForbiddenCallback() {
                                @Override
                                public void onCallback() {
                                }
                            });
                } else {
                    // 显示错误信息
                    ToastUtils.showMessage(viewController.getContext(), errorMsg);
                }
            }
        });
    }

    /**
     * The timer callbacks cast caller to ViewController, which holds when the handler is built
     * with the owning ViewController as in initViews. The start callback shows 60 and disables the
     * button, each tick shows the remaining count, and the stop callback restores the resend
     * label.
     */
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler {

        public ResetVerifyCodeGettingHandler(ViewController viewController) {
            super(viewController);
        }

        @Override
        protected void onStart(Object caller) {
            showCountdownStart((ViewController) caller);
        }

        @Override
        protected void onProcess(Object caller, int processCount) {
            updateCountdown((ViewController) caller, processCount);
        }

        @Override
        protected void onStop(Object caller) {
            showResendState((ViewController) caller);
        }

        protected void showCountdownStart(ViewController viewController) {
            getCodeButton.setText(viewController.getContext().getString(
                    ResourceHelper.getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), 60));
            getCodeButton.setEnabled(false);
        }

        protected void updateCountdown(ViewController viewController, int processCount) {
            // Stops at tick 60 or when the Activity is finishing. For example, processCount 15
            // shows 45, and processCount 60 stops rather than showing 0.
            if (processCount >= 60 || viewController.getActivity().isFinishing()) {
                stop();
                return;
            }

            getCodeButton.setText(viewController.getContext().getString(
                    ResourceHelper.getStringId(viewController.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), 60 - processCount));
        }

        protected void showResendState(ViewController viewController) {
            // Uses setText with a resource id, so the resend string is looked up from resources;
            // re-enabling the button allows a new request.
            getCodeButton.setText(ResourceHelper.getStringId(viewController.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * Called from the code-request callback on codes 0 and 113. Any countdown already running is
     * stopped before a new one starts.
     */
    public void startCountdown() {
        if (resetHandler.isRunning())
            resetHandler.stop();

        resetHandler.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void stopCountdown() {
        if (resetHandler.isRunning())
            resetHandler.stop();
    }

    /**
     * Hiding the row means the captcha check in onClick, which looks at captchaLayout's
     * visibility, no longer applies.
     */
    public void clearCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaEdit.setText("");
    }

    /**
     * Shows the captcha row and focuses its field. refreshCaptcha has an empty body, so no image
     * is fetched here.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaEdit.requestFocus();
        refreshCaptcha();
    }

    private void refreshCaptcha() {
        // 不执行任何刷新操作
    }

    /**
     * Swaps the captcha image for the loading image and starts or stops its animation. The cast
     * needs the loading image's background to be an AnimationDrawable, or it throws
     * ClassCastException.
     */
    private void setCaptchaLoading(boolean flag) {
        if (flag) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoadingImage.getBackground()).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoadingImage.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoadingImage.getBackground()).stop();
        }
    }


    /**
     * Reports result 0 with the bdp_passport_login text through the ViewControllerManager and its
     * Activity, whereas login reports through the ViewController itself.
     */
    private void finishLogin() {

        Context context = viewController.getViewControllerManager().getActivity();
        String passportLoginStr = context.getString(
                ResourceHelper.getStringId(context, "bdp_passport_login"));
        viewController.getViewControllerManager().setFinishActivityCallbackResult(0, passportLoginStr, null);
    }

    /**
     * 获取登录界面
     */
    public View getView() {
        // The constructor already sets rootView, so this rebuilds only if inflation gave null. A
        // rebuild rebinds the listeners and replaces resetHandler and actionListener.
        if (null == rootView) {
            initViews();
        }
        return rootView;
    }

}
