/*
 * Runs a phone-number sign-in screen. The user types a phone number and asks for an SMS code
 * through the SapiAccountManager account service. A captcha row is shown when the service asks for
 * one, and a countdown on the get-code button limits how often a code can be requested. The SMS
 * code is then sent to dynamicPwdLogin; on success the stored "bduss" session value is passed to
 * AccountActions.loginWithBduss, and the activity result is set. Every view field, the countdown
 * and the listener are assigned in onCreateView, so all other methods depend on that having run
 * first.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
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
import com.baidu.platformsdk.analytics.Tag;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.account.util.WeakTimerHandler;
import com.baidu.platformsdk.account.util.AccountForbiddenProcessor;
import com.baidu.platformsdk.account.util.ForbiddenCallback;
import com.baidu.platformsdk.action.AccountActions;

public class PhoneRegisterController2 extends ViewController implements View.OnClickListener, View.OnTouchListener {

    /**
     * Keeps the get-code button's label and enabled state in step with a 60-second timer run by
     * WeakTimerHandler, which calls onStart, onProcess with the elapsed seconds, and onStop on
     * this controller.
     */
    private class VerifyCountdown extends WeakTimerHandler<ViewController> {

        public VerifyCountdown(ViewController target) {
            super(target);
        }

        @Override
        protected void onStart(ViewController target) {
            // The format argument 60 makes the label start at the full count. Disabling the button
            // stops a second code request while the timer runs.
            getVerifyCodeButton.setText(target.getContext().getString(
                    ResourceHelper.getStringId(target.getContext(),
                            "bdp_account_phonereg_verifycode_getting"), 60));
            getVerifyCodeButton.setEnabled(false);
        }

        @Override
        protected void onProcess(ViewController target, int elapsedSeconds) {
            // The timer ends after 60 seconds, or as soon as the activity is finishing, so it does
            // not keep updating a closing screen. Otherwise the label shows the seconds left: at
            // elapsedSeconds 15 it shows 45.
            if (elapsedSeconds >= 60 || target.getActivity().isFinishing()) {
                stop();
            } else {
                getVerifyCodeButton.setText(target.getContext().getString(
                        ResourceHelper.getStringId(target.getContext(),
                                "bdp_account_phonereg_verifycode_getting"), 60 - elapsedSeconds));
            }
        }

        @Override
        protected void onStop(ViewController target) {
            // This setText overload takes a string resource id. The re-get label and the
            // re-enabled button let the user ask for a new code.
            getVerifyCodeButton.setText(ResourceHelper.getStringId(target.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            getVerifyCodeButton.setEnabled(true);
        }
    }

    private EditText phoneInput;

    private ImageView phoneClearButton;

    private EditText verifyCodeInput;

    private ImageView verifyClearButton;

    private Button getVerifyCodeButton;

    private Button registerButton;

    private LinearLayout captchaLayout;

    private EditText captchaInput;

    private ImageView captchaClearButton;

    private ImageView captchaImage;

    private ImageView captchaLoading;

    private ImageView changeCaptchaButton;

    /**
     * Created in onCreateView; startCountdown and stopCountdown use it without a null check.
     */
    private VerifyCountdown countdown;

    private View rootView;

    /**
     * Routes get-code clicks to requestVerifyCode; its onChange and onReset do nothing.
     */
    private SubmitListener listener;

    /**
     * Set to the hosting activity in onCreateView and used for toasts, resource lookups and
     * analytics tags.
     */
    private Context context;

    public PhoneRegisterController2(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    @Override
    protected View onCreateView(final Activity activity) {
        context = getActivity();
        // The layout is inflated with no parent and returned, so it is laid out where the caller
        // places it.
        rootView = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutId(context, "bdp_view_controller_account_phonereg_bd_new"), null);
        phoneInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtPhone"));
        phoneClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgPhoneDel"));
        verifyCodeInput = (EditText) rootView.findViewById(ResourceHelper.getId(context,
                "edtVerifycode"));
        verifyClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context,
                "imgVerifycodeDel"));
        getVerifyCodeButton = (Button) rootView.findViewById(ResourceHelper.getId(context,
                "btnGetVerifycode"));
        registerButton = (Button) rootView.findViewById(ResourceHelper.getId(context, "btnReg"));

        // These captcha views stay untouched until showCaptcha, hideCaptcha or fetchCaptcha change
        // them.
        captchaLayout = (LinearLayout) rootView.findViewById(ResourceHelper.getId(context, "linCaptcha"));
        captchaInput = (EditText) rootView.findViewById(ResourceHelper.getId(context, "edtCaptcha"));
        captchaClearButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaDel"));
        captchaImage = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptcha"));
        captchaLoading = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgCaptchaLoading"));
        changeCaptchaButton = (ImageView) rootView.findViewById(ResourceHelper.getId(context, "imgChangeCaptcha"));

        // initListeners needs every findViewById above to have run, because it attaches listeners
        // to those views and calls updateRegisterButton.
        initListeners();
        countdown = new VerifyCountdown(this);
        // Only onSubmit acts: it passes the phone text and captcha text on to requestVerifyCode.
        listener = new SubmitListener() {

            @Override
            public void onChange(String actionParam, String captcha) {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onSubmit(String actionParam, String captcha) {
                requestVerifyCode(actionParam, captcha);
            }

        };
        return rootView;
    }

    private void initListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field is focused and non-empty. Tag 77 is
                // recorded only when the button goes from INVISIBLE to visible, not on every
                // keystroke.
                if (phoneInput.isFocused() && s.length() > 0) {
                    if (phoneClearButton.getVisibility() == View.INVISIBLE) {
                        TagRecorder.onTag(context, Tag.create(77));
                    }
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }

                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The text watcher runs only on edits, so this focus listener keeps the clear button right
        // when focus moves in or out without typing.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneInput.getText().length() > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the phone clear button, this one uses GONE, so it gives up its layout
                // space when hidden.
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyClearButton.setVisibility(View.GONE);
                }

                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyClearButton.setVisibility(View.VISIBLE);
                } else {
                    verifyClearButton.setVisibility(View.GONE);
                }
            }
        });

        phoneClearButton.setOnClickListener(this);
        verifyClearButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verifyClearButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        captchaClearButton.setOnClickListener(this);
        changeCaptchaButton.setOnClickListener(this);

        // Sets the register button's state once before any text is typed.
        updateRegisterButton();
    }

    /**
     * Enables the button whatever the fields hold. Empty input is caught later, by the toasts in
     * loginWithVerifyCode.
     */
    private void updateRegisterButton() {
        registerButton.setEnabled(true);
    }

    /**
     * Dispatches by view identity, and the first matching branch runs.
     */
    public void onClick(View view) {
        if (view == phoneClearButton) {
            phoneInput.setText("");
        } else if (view == verifyClearButton) {
            verifyCodeInput.setText("");
        } else if (view == getVerifyCodeButton) {
            // The captcha text is sent even when the captcha row was never shown, in which case it
            // is normally empty.
            listener.onSubmit(phoneInput.getEditableText().toString(), captchaInput
                    .getEditableText().toString());
        } else if (view == registerButton) {
            // The register button signs in with the phone number and the SMS code typed so far.
            loginWithVerifyCode(phoneInput.getEditableText().toString(), verifyCodeInput
                    .getEditableText().toString());
        } else if (view == verifyClearButton) {
            verifyCodeInput.setText("");
        } else if (view == getVerifyCodeButton) {
            if (captchaLayout.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(captchaInput.getEditableText())) {
                ToastUtils.show(context, ResourceHelper.getStringId(context,
                        "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (view == captchaClearButton) {
            captchaInput.setText("");
        } else if (view == changeCaptchaButton) {
            // Loads a new captcha image for the same flow.
            fetchCaptcha();
        }
    }

    /**
     * Callback for submitting a phone number together with a captcha answer.
     */
    public interface SubmitListener {
        void onChange(String param, String captcha);

        void onSubmit(String param, String captcha);

        void onReset();
    }

    /**
     * An empty phone number gives a toast and no request. Otherwise the service reports progress
     * through the callback below, and each branch leaves the button and captcha row in a
     * consistent state.
     */
    private void requestVerifyCode(String phoneNumber, String captcha) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }

        final GetDynamicPwdCallback callback = new GetDynamicPwdCallback() {

            @Override
            public void onCaptchaRequired(GetDynamicPwdResult result) {
                // Stopping the countdown re-enables the get-code button, so the user can retry
                // once the captcha is filled in.
                showCaptcha();
                stopCountdown();
            }

            @Override
            public void onSuccess(GetDynamicPwdResult result) {
                ToastUtils.show(context, ResourceHelper.getStringId(context,
                        "bdp_account_phonereg_sent_verifycode"));
                // Hiding also clears the captcha input, so an old answer is not sent with the next
                // request.
                hideCaptcha();
            }

            @Override
            public void onStart() {
                startCountdown();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(GetDynamicPwdResult result) {
                // result code 6 also asks for a captcha
                if (result != null && result.getResultCode() == 6) {
                    showCaptcha();
                }
                if (result != null) {
                    LogUtils.error("BaiduPlatformSDK", "pass send valid verifycode failed. result: "
                            + result.getResultCode() + ", " + result.getResultMsg());
                    ToastUtils.show(context, result.getResultMsg());
                }
                // Stops the countdown on any failure, so the button is enabled again for a retry.
                stopCountdown();
            }
        };

        // The phone and captcha strings go to getDynamicPwd as typed, with no trimming.
        SapiAccountManager.getInstance().getAccountService()
                .getDynamicPwd(callback, phoneNumber, captcha);
    }

    /**
     * The phone number is checked before the code, so when both are empty only the phone toast
     * appears.
     */
    private void loginWithVerifyCode(final String phoneNumber, String verifyCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }

        final DynamicPwdLoginCallback callback = new DynamicPwdLoginCallback() {
            @Override
            public void onSuccess(DynamicPwdLoginResult result) {
                // A successful SMS login leads to the second step, the platform login with the
                // session value.
                loginAfterRegister(phoneNumber);
            }

            @Override
            public void onFailure(DynamicPwdLoginResult result) {
                LogUtils.error("BaiduPlatformSDK", "pass sms login failed. result: "
                        + result.getResultCode() + ", " + result.getResultMsg());
                ToastUtils.show(context, result.getResultMsg());
            }

            @Override
            public void onStart() {
                // The loading indicator is shown from onStart and hidden in onFinish.
                loadStatusShow(null);
            }

            @Override
            public void onFinish() {
                loadStatusHide();
            }
        };

        SapiAccountManager.getInstance().getAccountService()
                .dynamicPwdLogin(callback, phoneNumber, verifyCode);
    }

    /**
     * Second login step: it shows a loading message and hands the phone number and the "bduss"
     * session value to AccountActions.loginWithBduss. Code 0 finishes with a login result, code 95
     * goes to AccountForbiddenProcessor with an empty callback, and any other code shows
     * resultDesc as a toast.
     */
    private void loginAfterRegister(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, ResourceHelper.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }
        loadStatusShow(ResourceHelper.getStringId(context, "bdp_dialog_loading_account_created_login"));
        // Read after dynamicPwdLogin succeeds, so it holds the session that login produced.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        AccountActions.loginWithBduss(context, phone, bduss, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object result) {
                // Hidden before branching, so the loading indicator is gone whatever the result
                // code.
                loadStatusHide();
                if (resultCode == 0) {
                    finishWithLoginResult();
                } else if (resultCode == 95) {
                    AccountForbiddenProcessor.process(PhoneRegisterController2.this.getContext(), resultDesc,
                            new ForbiddenCallback() {
                                @Override
                                public void onCallback() {
                                }
                            });
                } else {
                    ToastUtils.show(context, resultDesc);
                }
            }
        });
    }

    /**
     * A running countdown is stopped first, so a restart always begins again from 60.
     */
    public void startCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
        countdown.start();
    }

    /**
     * Does nothing when no countdown is running.
     */
    public void stopCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    public void hideCaptcha() {
        captchaLayout.setVisibility(View.GONE);
        captchaInput.setText("");
    }

    /**
     * Shows the row, moves focus to the answer field, and loads an image to answer.
     */
    public void showCaptcha() {
        captchaLayout.setVisibility(View.VISIBLE);
        captchaInput.requestFocus();
        fetchCaptcha();
    }

    private void fetchCaptcha() {
        // Fetches only when the account service holds a captcha key. With an empty key nothing
        // happens and any earlier image stays.
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                @Override
                public void onFailure(GetCaptchaResult result) {
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha fail");
                }

                @Override
                public void onSuccess(GetCaptchaResult result) {
                    LogUtils.debug("BaiduPlatformSDK", "pass getCaptcha success");
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then shows no image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0,
                            result.captchaImage.length);
                    captchaImage.setImageBitmap(bitmap);
                }

                @Override
                public void onStart() {
                    // Clears the answer, because it belonged to the previous image.
                    captchaInput.setText("");
                    setCaptchaLoading(true);
                }

                @Override
                public void onFinish() {
                    setCaptchaLoading(false);
                }
            });
        }
    }

    /**
     * Swaps the captcha image and the spinner. The spinner's background must be an
     * AnimationDrawable, or the casts below throw ClassCastException.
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
     * Gives the view controller manager result 0 and the login string, using the manager's
     * activity for the resource lookup.
     */
    private void finishWithLoginResult() {
        Context context = getViewControllerManager().getActivity();
        getViewControllerManager().setFinishActivityCallbackResult(0,
                context.getString(ResourceHelper.getStringId(context, "bdp_passport_login")), null);
    }
}
