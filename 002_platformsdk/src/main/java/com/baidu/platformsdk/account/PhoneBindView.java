/*
 * Builds a phone-number form for upgrading a guest account, using the Sapi account service to send
 * SMS codes and to show a captcha when the service asks for one. initView inflates the layout,
 * looks up views by resource name, wires listeners, creates the VerifyCodeCountdown and installs
 * an internal PhoneActionListener whose code request goes to sendVerifyCode. Most controls share
 * one onClick dispatcher. The register button instead opens SapiWebActivityNew with this view as
 * its ResultCallback. A successful onResult or SMS login leads to bindAccount, which sends the
 * Sapi bduss session to AccountActions.upgradeByPhone and forwards the outcome to the
 * RegisterResultCallback. The countdown and the captcha panel share the get-code button and layout
 * state across these callbacks.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceUtils;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

/**
 * Acts as the click listener for the delete icons, buttons and captcha controls, and as the
 * ResultCallback for the web login page.
 */
public class PhoneBindView implements View.OnClickListener, View.OnTouchListener,
        ResultCallback {

    public interface PhoneActionListener {
        void onGetVerifyCode(String phone, String captcha);

        void onRequestFailed(String phone, String captcha);

        void onCancelled();
    }

    /**
     * Assigned in initView. Only onGetVerifyCode does anything, forwarding to sendVerifyCode; the
     * other two methods are empty.
     */
    private PhoneActionListener listener;

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button registerButton;

    private ImageView phoneDelete;
    private ImageView verifyCodeDelete;
    private Button getVerifyCodeButton;

    private Context context;
    private boolean bindMode;
    private ViewController viewController;
    /**
     * Drives the get-code button label. It is created after bindListeners, so it stays null until
     * initView finishes.
     */
    private VerifyCodeCountdown countdown;

    private View rootView;

    private RegisterResultCallback callback;

    public PhoneBindView(ViewController viewController, boolean bindMode, RegisterResultCallback callback) {
        this.viewController = viewController;
        this.bindMode = bindMode;
        this.callback = callback;
        initView();
    }


    protected void initView() {
        context = viewController.getContext();
        rootView = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "bdp_view_controller_account_visitor_bind_bd_phone"), null);
        phoneEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtPhone"));
        phoneDelete = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgPhoneDel"));

        verifyCodeEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtVerifycode"));
        verifyCodeDelete = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgVerifycodeDel"));
        getVerifyCodeButton = (Button) rootView.findViewById(ResourceUtils.getViewId(context, "btnGetVerifycode"));

        registerButton = (Button) rootView.findViewById(ResourceUtils.getViewId(context, "btnReg"));
        // The button's label from the layout is replaced with the upgrade string.
        registerButton.setText(ResourceUtils.getStringId(context, "bdp_account_upgrade"));

        // The captcha views must be looked up before bindListeners, which attaches click listeners
        // to captchaDelete and changeCaptchaButton.
        captchaLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getViewId(context, "linCaptcha"));
        captchaEdit = (EditText) rootView.findViewById(ResourceUtils.getViewId(context, "edtCaptcha"));
        captchaDelete = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgCaptchaLoading"));
        changeCaptchaButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "imgChangeCaptcha"));

        bindListeners();

        // Must exist before any code request is sent, because the Sapi onStart callback calls
        // startCountdown.
        countdown = new VerifyCodeCountdown(viewController);

        this.listener = new PhoneActionListener() {
            @Override
            public void onGetVerifyCode(String phone, String captcha) {
                sendVerifyCode(phone, captcha);
            }

            @Override
            public void onRequestFailed(String phone, String captcha) {
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    /**
     * Declared after initView, but assigned there before bindListeners reads them.
     */
    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaDelete;
    private ImageView changeCaptchaButton;
    private ImageView captchaImage;
    private ImageView captchaLoading;

    private void bindListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (phoneEdit.isFocused() && s.length() > 0) {
                    // Tag 77 is recorded only when the icon goes from hidden to visible, not on
                    // every keystroke. For example, typing three digits into an empty focused
                    // field records it once, at the first digit.
                    if (phoneDelete.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(context, Tag.create(77));
                    }
                    phoneDelete.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the row.
                    phoneDelete.setVisibility(View.INVISIBLE);
                }
                updateRegisterButton();
            }
        });
        phoneEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    // Only the icon is re-checked on focus change. No tag is recorded here, even
                    // when the icon appears.
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus && phoneEdit.getText().length() > 0) {
                            phoneDelete.setVisibility(View.VISIBLE);
                        } else {
                            phoneDelete.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeDelete.setVisibility(View.VISIBLE);
                } else {
                    // GONE, unlike the phone icon's INVISIBLE, lets the verify-code icon give up
                    // its space in the row.
                    verifyCodeDelete.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        verifyCodeEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                            verifyCodeDelete.setVisibility(View.VISIBLE);
                        } else {
                            verifyCodeDelete.setVisibility(View.GONE);
                        }
                    }
                });

        // All these controls share onClick, which tells them apart by object identity.
        phoneDelete.setOnClickListener(this);
        verifyCodeDelete.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        verifyCodeDelete.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);

        captchaDelete.setOnClickListener(this);
        changeCaptchaButton.setOnClickListener(this);

        updateRegisterButton();
    }

    private void updateRegisterButton() {
        registerButton.setEnabled(true);
    }

    public void onClick(View v) {
        if (v == phoneDelete) {
            phoneEdit.setText("");
        } else if (v == verifyCodeDelete) {
            verifyCodeEdit.setText("");
        } else if (v == getVerifyCodeButton) {
            // Reads the phone and captcha fields as typed. The captcha field is read even when its
            // panel is hidden.
            listener.onGetVerifyCode(phoneEdit.getEditableText().toString(), captchaEdit.getEditableText().toString());
        } else if (v == registerButton) {
            ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_up_baiduphone_click");
            // Records the click, then opens the web login page in mode 6. Its outcome comes back
            // through onResult on this object.
            SapiWebActivityNew.show(viewController.getActivity(), 6, this);
        } else if (v == verifyCodeDelete) {
            verifyCodeEdit.setText("");
        } else if (v == getVerifyCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(captchaEdit.getEditableText())) {
                ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (v == captchaDelete) {
            captchaEdit.setText("");
        } else if (v == changeCaptchaButton) {
            // Fetches a new captcha image on demand, subject to the captcha-key check in
            // refreshCaptcha.
            refreshCaptcha();
        }
    }

    /**
     * An empty phone number only shows a toast, and no request is sent. Otherwise the Sapi
     * callbacks drive the UI. onStart starts the countdown. A captcha requirement shows the panel
     * and stops the countdown. Success toasts and hides the captcha. Failure may show the captcha,
     * toasts the message and stops the countdown.
     */
    private void sendVerifyCode(String phone, String captcha) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }

        SapiAccountManager.getInstance().getAccountService().getDynamicPwd(new GetDynamicPwdCallback() {

            @Override
            public void onStart() {
                startCountdown();
            }

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult result) {
                showCaptcha();
                stopCountdown();
            }

            @Override
            public void onSuccess(GetDynamicPwdResult result) {
                ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_account_phonereg_sent_verifycode"));
                // Hides and clears the captcha after a successful send, so the next request goes
                // without one until the service asks again.
                resetCaptcha();

            }

            @Override
            public void onFailure(GetDynamicPwdResult result) {
                // result code 6: a captcha is required
                if (result != null && result.getResultCode() == 6) {
                    showCaptcha();
                }
                // A null result skips the log and the toast, but the countdown is still stopped
                // below.
                if (result != null) {
                    LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: " + result.getResultCode()
                            + ", " + result.getResultMsg());
                    ToastUtils.show(context, result.getResultMsg());
                }

                stopCountdown();
            }

            @Override
            public void onFinish() {
            }

        }, phone, captcha);
    }

    /**
     * Checks the phone, then the code, toasting the first empty one. The Sapi onStart and onFinish
     * callbacks bracket the login with the loading state, and success passes the phone number to
     * bindAccount as the account name.
     */
    private void loginWithSmsCode(final String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(context, ResourceUtils.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }

        DynamicPwdLoginCallback loginCallback = new DynamicPwdLoginCallback() {
            public void onStart() {
                viewController.loadStatusShow(null);
            }

            public void onSuccess(DynamicPwdLoginResult result) {
                bindAccount(phone);
            }

            public void onFailure(DynamicPwdLoginResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: " + result.getResultCode()
                        + ", " + result.getResultMsg());
                ToastUtils.show(context, result.getResultMsg());
            }

            public void onFinish() {
                viewController.loadStatusHide();
            }
        };
        SapiAccountManager.getInstance().getAccountService().dynamicPwdLogin(loginCallback, phone, verifyCode);
    }

    /**
     * 绑定现有帐号
     */
    private void bindAccount(String accountName) {
        // Shows the account-creation loading text, then sends accountName together with the bduss
        // value from the current Sapi session. Code 0 records the success event and forwards the
        // result. Code 95 goes only to AccountForbiddenProcessor with an empty callback. Any other
        // code is forwarded unchanged.
        viewController.loadStatusShow(ResourceUtils.getStringId(
                context, "bdp_dialog_loading_account_created_login"));
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        AccountActions.upgradeByPhone(context, accountName, bduss, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extra) {
                // Hidden first, before any branch runs, so the loading state ends whatever code
                // comes back.
                viewController.loadStatusHide();
                if (resultCode == 0) {
                    ActionRecorder.getInstance(viewController.getActivity()).onEvent("guest_up_baiduphone_success");
                    if (callback != null) {
                        callback.onResult(resultCode, resultDesc, extra);
                    }
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {
                        @Override
                        public void onCallback() {

                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(resultCode, resultDesc, extra);
                    }
                }
            }
        });
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Adapts WeakTimerHandler's start, tick and stop hooks to the get-code button. The timing
     * itself lives in WeakTimerHandler.
     */
    private class VerifyCodeCountdown extends WeakTimerHandler {
        public VerifyCodeCountdown(ViewController viewController) {
            super(viewController);
        }

        /**
         * Shows the label with 60 and disables the button, so no second request can be sent while
         * counting.
         */
        protected void showDisabledLabel(ViewController viewController) {
            getVerifyCodeButton.setText(viewController.getContext().getString(
                    ResourceUtils.getStringId(viewController.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));
            getVerifyCodeButton.setEnabled(false);
        }

        protected void showRemainingSeconds(ViewController viewController, int seconds) {
            // seconds is treated as elapsed time. At 15 the label shows 45. At 60 or more, or once
            // the activity is finishing, stop is called instead of updating the label.
            if (seconds < 60 && !viewController.getActivity().isFinishing()) {
                getVerifyCodeButton.setText(viewController.getContext().getString(
                        ResourceUtils.getStringId(viewController.getContext(), "bdp_account_phonereg_verifycode_getting"), 60 - seconds));
            } else {
                stop();
            }
        }

        protected void showResendLabel(ViewController viewController) {
            // Re-enables the button with the resend label.
            getVerifyCodeButton.setText(ResourceUtils.getStringId(viewController.getContext(), "bdp_account_phonereg_verifycode_reget"));
            getVerifyCodeButton.setEnabled(true);
        }

        /**
         * WeakTimerHandler hands back the ViewController it was built with as an Object, so each
         * hook casts it back.
         */
        @Override
        protected void onStart(Object o) {
            showDisabledLabel((ViewController) o);
        }

        @Override
        protected void onProcess(Object o, int seconds) {
            showRemainingSeconds((ViewController) o, seconds);

        }

        @Override
        protected void onStop(Object o) {
            showResendLabel((ViewController) o);

        }

    }

    /**
     * initView already ran in the constructor, so this rebuilds the tree only when rootView is
     * null.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    @Override
    public void onResult(int resultCode, String resultDesc, Object extra) {
        // On code 0, bindAccount gets an empty account name, so only the session's bduss
        // identifies the account. On failure, only a null resultDesc falls back to the generic
        // login-failure string. An empty string is shown as it is.
        if (resultCode == 0) {
            // 登录成功时绑定帐号
            bindAccount("");
        } else {
            LogUtils.debug("BaiduPlatformSDK", "pass login fail");
            String message;
            if (resultDesc != null) {
                message = resultDesc;
            } else {
                message = viewController.getActivity().getString(
                        ResourceUtils.getStringId(viewController.getActivity(),
                                "bdp_error_fail_login"));
            }
            ToastUtils.show(viewController.getContext(), message);
        }
    }


    public void startCountdown() {
        // A running countdown is stopped before start is called again, so a repeated request
        // restarts the timer rather than stacking a second one.
        if (countdown.isRunning()) {
            countdown.stop();
        }
        countdown.start();
    }

    public void stopCountdown() {
        // Does nothing when no countdown is running.
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }


    public void resetCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaEdit.setText("");
    }

    public void showCaptcha() {
        // Opening the panel moves focus to the captcha field, then requests an image.
        captchaLayout.setVisibility(View.VISIBLE);
        captchaEdit.requestFocus();

        refreshCaptcha();
    }

    private void refreshCaptcha() {
        // Fetches only when the account service holds a non-empty captcha key. Otherwise nothing
        // happens, and the current image and spinner stay as they are. onStart clears the typed
        // text and shows the spinner, and onFinish hides it again.
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                @Override
                public void onStart() {
                    captchaEdit.setText("");
                    showCaptchaLoading(true);
                }

                @Override
                public void onSuccess(GetCaptchaResult result) {
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha success");
                    // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap
                    // with null clears the image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
                    captchaImage.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(GetCaptchaResult result) {
                    // On failure the earlier image, if any, stays on screen.
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha fail");
                }

                @Override
                public void onFinish() {
                    showCaptchaLoading(false);
                }

            });
        }
    }

    /**
     * The image and spinner swap visibility. INVISIBLE keeps the image's space so the row keeps
     * its size. The spinner's background must be an AnimationDrawable for the cast that starts or
     * stops it.
     */
    private void showCaptchaLoading(boolean show) {
        if (show) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) (captchaLoading.getBackground())).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) (captchaLoading.getBackground())).stop();
        }
    }

    private void backToLogin() {
        // Sets the controller manager's finish result to code 0, with the localized login label
        // and no extra data.
        Context activity = viewController.getViewControllerManager().getActivity();
        this.viewController.getViewControllerManager().setFinishActivityCallbackResult(
                0,
                activity.getString(ResourceUtils.getStringId(activity, "bdp_passport_login")),
                null);
    }
}
