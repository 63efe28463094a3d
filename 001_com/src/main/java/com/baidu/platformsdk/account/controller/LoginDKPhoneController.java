/*
 * Builds the phone-number and SMS-code login view, wires its inputs and buttons, and drives two
 * network actions through AccountActions. Text and focus listeners toggle each field's clear icon,
 * and every registered click goes through one onClick that tells views apart by reference. A
 * get-code click goes through the actionListener to sendVerifyCode, which on result 0 or 113
 * starts a countdown handler that disables the get-code button and relabels it each tick. Login
 * checks both fields, shows a loading status and, on success, sets the finish result on the view
 * controller. All view fields stay null until initView runs, which the constructor does first.
 */
package com.baidu.platformsdk.account.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.action.AccountActions;
import com.baidu.platformsdk.analytics.TagCodes;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.utils.ActionRecorder;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * One OnClickListener serves every clickable view, and the owning ViewController supplies the
 * context, activity, loading status and finish result.
 */
public class LoginDKPhoneController implements View.OnClickListener {

    private EditText phoneEdit;
    private ImageView phoneClear;
    private EditText verifyCodeEdit;
    private ImageView verifyCodeClear;
    private Button getVerifyCodeButton;
    private Button registerButton;

    private ViewController viewController;

    private Context context;
    private View rootView;
    private ResetVerifyCodeGettingHandler resetHandler;

    private boolean isSwitchMode;

    /**
     * Sits between the get-code click and sendVerifyCode; of its three methods, the instance built
     * in initView acts only in actionVerifycode.
     */
    private ActionListener actionListener;

    private LinearLayout captchaLayout;
    private EditText captchaEdit;
    private ImageView captchaClear;
    private ImageView captchaImage;
    private ImageView captchaLoading;
    private ImageView changeCaptchaButton;

    /**
     * Views are inflated here at construction, so getView normally returns this same tree.
     */
    public LoginDKPhoneController(ViewController viewController, boolean isSwitchMode) {

        this.viewController = viewController;
        this.isSwitchMode = isSwitchMode;
        initView();
    }

    /**
     * Lookups must come before bindListeners, which dereferences every field found here, and the
     * countdown handler is created only after binding.
     */
    protected void initView() {
        context = viewController.getContext();
        // Inflated with a null parent, so the tree is not attached to anything until the caller of
        // getView places it.
        rootView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonelogin_dk"), null);

        phoneEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
        phoneClear = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgPhoneDel"));
        verifyCodeEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtVerifycode"));
        verifyCodeClear = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgVerifycodeDel"));
        getVerifyCodeButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnGetVerifycode"));

        registerButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnReg"));


        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linCaptcha"));
        captchaEdit = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
        captchaClear = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaLoading"));
        changeCaptchaButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeCaptcha"));

        bindListeners();

        // The handler is given the view controller and hands it back as obj in each callback,
        // where it is cast back to ViewController.
        resetHandler = new ResetVerifyCodeGettingHandler(viewController);

        actionListener = new ActionListener() {

            @Override
            public void actionVerifycode(String phoneNo, String captchaCode) {
                sendVerifyCode(phoneNo, captchaCode);
            }

            @Override
            public void actionValid(String phoneNo, String code) {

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only while the field has focus and holds text; the tag is
                // recorded only on the change from INVISIBLE, so typing further characters does
                // not record it again.
                if (phoneEdit.isFocused() && s.length() > 0) {
                    if (phoneClear.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(context, TagCodes.tagOf(77));
                    }
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
                updateRegisterEnabled();
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same rule on focus changes, so the icon hides when the user leaves
                // the field and returns with focus if text remains.
                if (hasFocus && phoneEdit.getText().length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hidden with GONE, unlike the phone icon's INVISIBLE, so this icon gives up its
                // layout space when hidden.
                if (verifyCodeEdit.isFocused() && s.length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.GONE);
                }
                updateRegisterEnabled();
            }
        });

        verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeEdit.getText().length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.GONE);
                }
            }
        });

        // onClick compares the clicked view by reference against these fields, so any view it
        // should handle must be registered here.
        phoneClear.setOnClickListener(this);
        verifyCodeClear.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        verifyCodeClear.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);

        captchaClear.setOnClickListener(this);
        changeCaptchaButton.setOnClickListener(this);

        updateRegisterEnabled();
    }

    /**
     * The register button is left enabled whatever the fields hold, so login does its own empty
     * checks.
     */
    private void updateRegisterEnabled() {
        boolean registerEnabled = true;

        registerButton.setEnabled(registerEnabled);
    }

    @Override
    public void onClick(View view) {
        // Branches are tested top to bottom and the first reference match wins.
        if (view == phoneClear) {
            phoneEdit.setText("");
        } else if (view == verifyCodeClear) {
            verifyCodeEdit.setText("");
        } else if (view == getVerifyCodeButton) {
            // Passes the raw phone and captcha text through the listener; an empty phone number is
            // caught in sendVerifyCode.
            actionListener.actionVerifycode(phoneEdit.getEditableText().toString(), captchaEdit.getEditableText().toString());
        } else if (view == registerButton) {
            // 多酷手机号登录
            ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_click");
            // The action is recorded before validation, so a click with empty fields is still
            // counted.
            login(phoneEdit.getEditableText().toString(), verifyCodeEdit.getEditableText().toString());
        } else if (view == verifyCodeClear) {
            verifyCodeEdit.setText("");
        } else if (view == getVerifyCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(captchaEdit.getEditableText())) {
                    ToastUtils.showToast(context, ResourceHelper.getStringId(context, "bdp_account_phonereg_valid_empty_captcha"));
                }
            }
        } else if (view == captchaClear) {
            captchaEdit.setText("");
        } else if (view == changeCaptchaButton) {
        }
    }

    private void sendVerifyCode(String phoneNo, String captchaCode) {
        // An empty number shows a toast and sends no request.
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showToast(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
        } else {
            // 获取手机验证码
            ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_send");
            // The loading status shown here is hidden again in the callback whatever the result.
            viewController.loadStatusShow(ResourceHelper.getStringId(context, "bdp_amazing_loading"));
            AccountActions.requestPhoneVerifyCode(viewController.getActivity(), phoneNo, "2", new ICallback<Void>() {

                @Override
                public void onCallback(int resultCode, String resultDesc, Void resultData) {
                    viewController.loadStatusHide();
                    // Result 0 starts the countdown; 113 starts it and also shows the server
                    // description; any other code only shows the description, leaving the button
                    // enabled for another try.
                    if (resultCode == 0) {
                        startCountdown();
                    } else if (resultCode == 113) {
                        startCountdown();
                        ToastUtils.showToast(viewController.getContext(), resultDesc);
                    } else {
                        ToastUtils.showToast(viewController.getContext(), resultDesc);
                    }
                }

            });
        }
    }

    private void login(final String phoneNo, final String verifyCode) {
        // The phone is checked before the code, so with both empty only the phone message appears.
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showToast(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(context, ResourceHelper.getStringId(context, "bdp_error_empty_verifycode"));
        } else {
            viewController.loadStatusShow(ResourceHelper.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));
            AccountActions.loginByPhoneVerifyCode(viewController.getContext(), phoneNo, verifyCode, new ICallback<Object>() {

                @Override
                public void onCallback(int resultCode, String resultDesc, Object resultData) {
                    viewController.loadStatusHide();
                    // On success two actions are recorded, then result 0 and the login string go
                    // to the view controller as the finish result.
                    if (resultCode == 0) {

                        ActionRecorder.getInstance(viewController.getActivity()).record("login_duokuphone_success");
                        ActionRecorder.getInstance(viewController.getActivity()).record("login_success");

                        viewController.setFinishActivityCallbackResult(0, viewController.getContext()
                                .getString(ResourceHelper.getStringId(viewController.getContext(),
                                        "bdp_passport_login")), null);
                    } else if (resultCode == 95) {
                        // Code 95 passes the server description to AccountForbiddenProcessor with
                        // a callback that does nothing afterwards, and no toast is shown for it.
                        AccountForbiddenProcessor.process(viewController.getActivity(), resultDesc, new ForbiddenCallback() {

                            @Override
                            public void onCallback() {
                            }
                        });
                    } else {
                        ToastUtils.showToast(viewController.getContext(), resultDesc);
                    }

                }

            });
        }
    }

    /**
     * A running countdown is stopped before start is called, so a repeated successful request
     * always goes through stop and then start.
     */
    public void startCountdown() {
        if (resetHandler.isRunning()) {
            resetHandler.stop();
        }
        resetHandler.start();
    }

    public void stopCountdown() {
        if (resetHandler.isRunning()) {
            resetHandler.stop();
        }
    }

    /**
     * Clearing the text as well as hiding the row keeps earlier captcha input from being passed
     * with a later get-code click.
     */
    public void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaEdit.setText("");
    }

    /**
     * Focus moves to the captcha field so the user can type the code at once.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaEdit.requestFocus();
    }

    /**
     * The loading view's background is cast to AnimationDrawable, so imgCaptchaLoading needs an
     * animation-list background or a ClassCastException is thrown; the two views swap with
     * INVISIBLE so the row keeps its size.
     */
    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).start();
        } else {
            captchaImage.setVisibility(View.VISIBLE);
            captchaLoading.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) captchaLoading.getBackground()).stop();
        }
    }

    /**
     * Sets the same finish result as the login success path, but on the view controller manager,
     * with the string looked up from the manager's activity.
     */
    private void finishWithLoginResult() {
        Context activity = viewController.getViewControllerManager().getActivity();
        viewController.getViewControllerManager()
                .setFinishActivityCallbackResult(0,
                        activity.getString(ResourceHelper.getStringId(activity, "bdp_passport_login")), null);
    }

    /**
     * Callbacks for the view's user actions; initView supplies the only implementation in this
     * class.
     */
    public interface ActionListener {
        void actionClose();

        void actionVerifycode(String phoneNo, String captchaCode);

        void actionValid(String phoneNo, String verifyCode);
    }

    /**
     * Being an inner class, it updates the outer get-code button directly; the view controller
     * arrives as obj in each callback.
     */
    private class ResetVerifyCodeGettingHandler extends WeakTimerHandler {
        public ResetVerifyCodeGettingHandler(ViewController object) {
            super(object);
        }

        @Override
        protected void onStop(Object obj) {
            ViewController object = (ViewController) obj;
            showResendState(object);
        }

        @Override
        protected void onProcess(Object obj, int sec) {
            ViewController object = (ViewController) obj;
            updateCountdown(object, sec);
        }

        @Override
        protected void onStart(Object obj) {
            ViewController object = (ViewController) obj;
            showGettingState(object);
        }

        protected void showGettingState(ViewController viewController) {
            // The first label is formatted with the full 60 seconds and the button is disabled, so
            // no second request can be sent while counting.
            getVerifyCodeButton.setText(viewController.getContext()
                    .getString(ResourceHelper.getStringId(viewController.getContext(),
                                    "bdp_account_phonereg_verifycode_getting"),
                            60));
            getVerifyCodeButton.setEnabled(false);
        }

        protected void updateCountdown(ViewController object, int sec) {
            // With sec = 15 the label shows 45; once sec reaches 60, or the activity is finishing,
            // stop is called instead of relabelling.
            if (sec < 60 && !object.getActivity().isFinishing()) {
                getVerifyCodeButton.setText(object.getContext()
                        .getString(ResourceHelper.getStringId(object.getContext(),
                                        "bdp_account_phonereg_verifycode_getting"),
                                60 - sec));
            } else {
                stop();
            }
        }

        protected void showResendState(ViewController object) {
            // The text is given as a resource id, which the button resolves to its string, and the
            // button is enabled again for a new request.
            getVerifyCodeButton.setText(ResourceHelper.getStringId(object.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getVerifyCodeButton.setEnabled(true);
        }
    }

    /**
     * rootView is assigned only in initView, so after construction this returns the same view each
     * time; if it were null, initView would rebuild the tree, the listeners, the handler and the
     * action listener.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }
}
